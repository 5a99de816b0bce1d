/*
 * Text view that paints a 2dp bar along its bottom edge in the current default text color. It
 * keeps room for the bar by adding the bar height to the bottom padding whenever setPadding runs.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderlineTextView extends AppCompatTextView {
    /**
     * Reused on every draw; its color is set again on each pass, so text color changes are picked
     * up.
     */
    public final Paint underlinePaint = new Paint();

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // 2dp converted to pixels, for example 4 px at density 2.
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Applies the padding again now that underlineHeight is known, so the bar height gets
        // added to the bottom. It reads super.getPaddingBottom() because the override would
        // subtract a height that is not yet included; a bottom padding of 10 becomes 14 at density
        // 2.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), super.getPaddingBottom());
    }

    /**
     * This initializer runs after super(...) returns and before the constructor body. Any
     * setPadding call made while the superclass is being built therefore adds 0.
     */
    public int underlineHeight = 0;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        underlinePaint.setColor(getTextColors().getDefaultColor());

        // Fills the full width inside the bottom padding kept free for the bar.
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), underlinePaint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom + underlineHeight);
    }

    @Override
    public int getPaddingBottom() {
        // Reports the bottom padding as passed to setPadding, without the room kept for the bar.
        return super.getPaddingBottom() - underlineHeight;
    }
}
