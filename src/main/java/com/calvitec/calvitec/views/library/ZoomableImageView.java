package com.calvitec.calvitec.views.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that ZoomableViewPager gives the first say over horizontal drags.
 */
public class ZoomableImageView extends AppCompatImageView {
    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
