package com.melvalia.toktik.star.video.clip.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The title view of a saved-video card.
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * There is only the XML constructor, so this view is inflated from layouts and can't be built
     * from a context alone.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
