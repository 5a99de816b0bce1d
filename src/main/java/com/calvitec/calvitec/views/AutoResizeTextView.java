package com.calvitec.calvitec.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Text view that shrinks its text, down to a minimum of 8sp, until it fits the height it is laid
 * out in. setTextSize sets the size it starts from; resetTextSize goes back to that size.
 */
public class AutoResizeTextView extends BBXTextView {
    public static final float MIN_TEXT_SIZE_SP = 8f;

    /**
     * The requested size in px; the shown size may be smaller.
     */
    public float baseTextSize;
    public boolean resizing = false;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        baseTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing)
            baseTextSize = getTextSize();
    }

    public void resetTextSize() {
        if (baseTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            requestLayout();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!resizing && baseTextSize > 0 && getTextSize() != baseTextSize)
            resetTextSize();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeToFit(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    /**
     * Steps the size down by 1px until the text's wrapped height fits availableHeight.
     */
    public void resizeToFit(int availableWidth, int availableHeight) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || availableWidth <= 0 || availableHeight <= 0)
            return;
        float minSize = MIN_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity;
        TextPaint paint = new TextPaint(getPaint());
        float size = baseTextSize;
        while (true) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, availableWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .build();
            if (layout.getHeight() <= availableHeight || size - 1 < minSize)
                break;
            size -= 1;
        }
        if (size != getTextSize()) {
            resizing = true;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            resizing = false;
        }
    }
}
