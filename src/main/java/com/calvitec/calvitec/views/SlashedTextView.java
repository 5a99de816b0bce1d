/*
 * Draws BBXTextView's usual content and then a thin medium-gray line over it. The line runs from
 * the bottom-left corner to the right edge at 20 percent of the height. The stroke is 1 dp wide,
 * and a new Paint and Path are made on every draw.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import animation.ThemeColors;

/**
 * A simple text view with a diagonal line.
 */
public class SlashedTextView extends BBXTextView {

    public SlashedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(ThemeColors.getMediumGrayColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(density * 1.0f);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight() * 0.2f);
        // Closing the two-point path adds a segment that retraces the same line, so only a single
        // stroke shows.
        path.close();
        canvas.drawPath(path, paint);
    }
}
