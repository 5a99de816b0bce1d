/*
 * Draws a completion ring. A full silver circle forms the track, and over it goes an arc in lime
 * for the "men" vertical code, or peach for any other value including null. The arc starts at the
 * bottom and sweeps clockwise through percentage of 360 degrees. percentage and verticalCode are
 * public fields with no setter, so whoever changes them also has to request the redraw.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import animation.ThemeColors;

/**
 * A view for reporting a profile completion percentage.
 */
public class ProfileCompletionPercentageView extends RelativeLayout {

    public int percentage;
    public String verticalCode;

    public ProfileCompletionPercentageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3.0f * density);
        Path outerPath = new Path();
        outerPath.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeColors.getSilverColor());

        // The radius is half the height less 5 px, centred on the view, so the ring assumes the
        // view is at least as wide as it is tall.
        outerPath.addCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 5, Path.Direction.CW);

        canvas.drawPath(outerPath, paint);

        Path snakePath = new Path();
        boolean isMan = verticalCode != null && verticalCode.equals("men");
        if (isMan) {
            paint.setColor(ThemeColors.getLimeColor());
        }
        else {
            paint.setColor(ThemeColors.getPeachColor());
        }

        // 100 is drawn as a full circle rather than as a 360 degree arc.
        if (percentage == 100) {
            snakePath.addCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 5, Path.Direction.CW);
        }
        else {
            // The path starts at the bottom edge, so arcTo joins it to the arc's start, 5 px
            // higher, with a short straight segment.
            snakePath.moveTo(getWidth() / 2, getHeight());
            float left = getWidth() / 2 - getHeight() / 2 + 5;
            float top = 0 + 5;
            float right = getWidth() / 2 + getHeight() / 2 - 5;
            float bottom = getHeight() - 5;
            // Example: 45 percent gives (int)(360 * 45 / 100.0) = 162 degrees, swept clockwise
            // from 90 degrees, which is the bottom.
            int arcAngle = (int) (360*percentage/100.0);
            RectF rect = new RectF(left, top, right, bottom);
            snakePath.arcTo(rect, 90f, arcAngle);
        }
        canvas.drawPath(snakePath, paint);
    }
}
