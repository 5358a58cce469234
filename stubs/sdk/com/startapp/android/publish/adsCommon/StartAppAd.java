// Stand-in for the StartApp SDK (a service that is not rebuilt): every load answers "no ad"
// through onFailedToReceiveAd, posted to the main looper; loads counts the ads asked for.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public static int loads;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
    }

    /**
     * Always fails; the real SDK requests an ad.
     */
    public void loadAd(final AdEventListener listener) {
        loads++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }
}
