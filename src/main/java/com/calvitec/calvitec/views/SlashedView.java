/*
 * Draws a 2 dp silver diagonal line across the whole view, from the bottom-left corner to the
 * top-right corner, on top of whatever the base View draws. Width and height are read on each
 * draw, so the slash stretches with the view's laid-out size.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import animation.ThemeColors;

/**
 * A view with diagonal slash through it.
 */
public class SlashedView extends View {

    public SlashedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(ThemeColors.getSilverColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(density * 2.0f);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), 0);
        // Closing the two-point path retraces the same segment, so the stroke shows as one line.
        path.close();
        canvas.drawPath(path, paint);
    }
}
