/*
 * Gives each text view of this type the app's own typeface in its constructors. applyFont is
 * static so that other views, such as BBXButton, can use it.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvitec.calvitec.controllers.FormatUtils;

/**
 * Text view in the app's font: bold text (android:textStyle="bold") takes the bold face, any
 * other text the regular face.
 */
public class BBXTextView extends AppCompatTextView {
    public BBXTextView(Context context) {
        this(context, null);
    }

    public BBXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public BBXTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    public static void applyFont(android.widget.TextView view) {
        // In the layout editor's preview the font is left alone.
        if (view.isInEditMode())
            return;
        Typeface current = view.getTypeface();
        // A null typeface counts as regular.
        boolean bold = current != null && current.isBold();
        view.setTypeface(FormatUtils.getTypeface(bold ? FormatUtils.FontFace.BROWN_BOLD : FormatUtils.FontFace.BROWN_REGULAR));
    }
}
