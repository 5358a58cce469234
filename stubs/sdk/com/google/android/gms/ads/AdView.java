// Stand-in for Google Mobile Ads (a service that is not rebuilt): a banner that draws nothing;
// no listener is set on it, so its "no ad" reaches no one.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }
}
