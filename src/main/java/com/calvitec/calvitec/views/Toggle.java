/*
 * Draws a pill-shaped on/off switch whose sizes are given in dp. The track is filled with
 * primaryColor when on and a silver theme color when off, and a white dot sits at the right end
 * when on and at the left end when off. setOn stores the state and invalidates. onMeasure reports
 * the dp size scaled by density whatever the parent asks for. setPrimaryColor only stores the
 * color, so it shows on the next redraw.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import animation.ThemeColors;

public class Toggle extends View {
    /**
     * height, width and dotSize are in dp and are multiplied by display density in both onMeasure
     * and onDraw.
     */
    public int height = 30;
    public int width = 50;
    public int dotSize = 20;
    public boolean isOn = false;
    public int primaryColor = ThemeColors.getPeachColor();

    public int getPrimaryColor() {
        return primaryColor;
    }

    public Toggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float density = getResources().getDisplayMetrics().density;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        paint.setStyle(Paint.Style.FILL);

        float scaledHeight = height * density;
        float scaledWidth = width * density;
        float scaledDotSize = dotSize * density;
        // leftX is the track radius, so it is the x centre of the left cap and also the y centre
        // of the dot. At the defaults with density 2 the track is 100x60 px, leftX is 30, rightX
        // is 70 and the dot radius is 20.
        float leftX = scaledHeight / 2;
        float rightX = scaledWidth - (scaledHeight / 2);
        float leftY = scaledHeight;

        path.moveTo(rightX, 0);
        // Right cap: starts at the top (-90 degrees) and sweeps 180 degrees clockwise to the
        // bottom. Passing false joins the arc to the current point rather than starting a new
        // contour.
        path.arcTo(new RectF(scaledWidth - scaledHeight, 0, scaledWidth, scaledHeight), -90, 180, false);
        path.lineTo(leftX, leftY);
        // Left cap: starts at the bottom (90 degrees) and sweeps 180 degrees through the left side
        // back to the top. close then draws the top edge to (rightX, 0).
        path.arcTo(new RectF(0, 0, scaledHeight, scaledHeight), 90, 180, false);
        path.close();

        if (isOn) {
            paint.setColor(primaryColor);
        } else {
            paint.setColor(ThemeColors.getSilverColor());
        }

        canvas.drawPath(path, paint);

        paint.setColor(ThemeColors.getWhiteColor());

        if (isOn) {
            canvas.drawCircle(rightX, leftX, scaledDotSize / 2, paint);
        } else {
            canvas.drawCircle(leftX, leftX, scaledDotSize / 2, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Both measure specs are ignored, so the size is always width x height dp, cut to whole
        // pixels.
        this.setMeasuredDimension((int) (width * density), (int) (height * density));
    }

    public void setOn(boolean on) {
        this.isOn = on;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        this.primaryColor = color;
    }
}
