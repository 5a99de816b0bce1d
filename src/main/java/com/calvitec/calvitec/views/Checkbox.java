/*
 * A RelativeLayout with only the inflation constructor and no behaviour of its own.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Checkbox extends RelativeLayout {

    public Checkbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
