/*
 * Draws a background split by one slanted edge into a left and a right filled region, each in its
 * own hex color. setColors replaces either color and invalidates, and onDraw parses both strings
 * again on every pass.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SplitView extends RelativeLayout {
    /**
     * Hex color strings that Color.parseColor reads in onDraw; setColors accepts a new value only
     * if it is 7 characters long.
     */
    public String leftColor = "#F6B5B6";
    public String rightColor = "#C8DBE2";

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw by default; clearing this flag makes the two regions get
        // painted.
        setWillNotDraw(false);
    }

    public void setColors(String leftColor, String rightColor) {
        // Null or any other length leaves the previous color in place, and the redraw still
        // happens.
        if (leftColor != null && leftColor.length() == 7) { // 7 for "#XXXXXX"
            this.leftColor = leftColor;
        }
        if (rightColor != null && rightColor.length() == 7) { // 7 for "#XXXXXX"
            this.rightColor = rightColor;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor(leftColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path path1 = new Path();
        path1.setFillType(Path.FillType.EVEN_ODD);
        path1.moveTo(0, getHeight());
        path1.lineTo(0, 0);
        // The edge runs from 97% of the width at the top to 62% at the bottom; at width 200 that
        // is x 194 at the top and x 124 at the bottom.
        path1.lineTo(getWidth() * .97f, 0);
        path1.lineTo(getWidth() * .62f, getHeight());
        path1.lineTo(0, getHeight());
        path1.close();
        canvas.drawPath(path1, paint);

        paint.setColor(Color.parseColor(rightColor));
        Path path2 = new Path();
        path2.setFillType(Path.FillType.EVEN_ODD);
        // Traces the same slanted edge as the left path, so the two regions together cover the
        // whole view.
        path2.moveTo(getWidth() * .97f, 0);
        path2.lineTo(getWidth(), 0);
        path2.lineTo(getWidth(), getHeight());
        path2.lineTo(getWidth() * .62f, getHeight());
        path2.lineTo(getWidth() * .97f, 0);
        path2.close();
        canvas.drawPath(path2, paint);
    }
}
