/*
 * Draws five stars 20 dp apart from a 0 to 5 rating, each one empty, half-filled or full. onDraw
 * first rebuilds a ten-point star outline in starX and starY, then getStarX shifts those points by
 * star index. The setters store the rating or a colour and call invalidate. The string setter
 * falls back to 0 when the text does not parse, and onMeasure reserves a fixed strip regardless of
 * the measure specs.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import animation.ThemeColors;

/**
 * A View that displays a product rating as a star image.
 */
public class RatingView extends LinearLayout {

    public double rating;
    /**
     * Eleven slots: ten star points plus a copy of the first, so index 10 closes the half-star
     * outline.
     */
    public float[] starX;
    public float[] starY;
    public int emptyColor;
    public int filledColor;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starX = new float[11];
        starY = new float[11];
        rating = 2.6;
        emptyColor = ThemeColors.getMediumGrayColor();
        filledColor = ThemeColors.getAccentColor();

        // Needed so that the LinearLayout calls onDraw.
        setWillNotDraw(false);
    }

    /**
     * Shifts one outline point right by offset stars of 20 dp each. The y value needs no shift
     * because all stars share one row.
     */
    public final float getStarX(int index, int offset) {
        float density = getResources().getDisplayMetrics().density;
        float horizontalSpacing = 20.0f * density;
        return starX[index] + offset * horizontalSpacing;
    }

    /**
     * Assigns the rating.
     * @param rating Number from 0 to 5.
     */
    public void setRating(double rating) {
        this.rating = rating;
        invalidate();
    }

    /**
     * Assigns the rating.
     * @param ratingNumber String holding number between 0 and 5.
     */
    public void setRating(String ratingNumber) {
        // Double.valueOf throws on null or non-numeric text. Either case resets the rating to 0
        // rather than keeping the old value.
        try {
            rating = Double.valueOf(ratingNumber);
        } catch (Exception e) {
            rating = 0.0;
        }
        invalidate();
    }

    /**
     * Assigns a color for non-filled stars.
     * @param color Color to be used.
     */
    public void setEmptyColor(int color) {
        emptyColor = color;
        invalidate();
    }

    /**
     * Assigns a color for filled starts.
     * @param color Color to be used.
     */
    public void setFilledColor(int color) {
        filledColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float density = getResources().getDisplayMetrics().density;

        starX = new float[11];
        starY = new float[11];
        double DEFAULT_STAR_ROTATION = Math.PI/2;
        double theta = DEFAULT_STAR_ROTATION;
        // Ten points, 36 degrees apart, start straight up at 90 degrees and go clockwise. Even
        // indices lie on the 8 dp outer radius and odd ones on the 3 dp inner radius, around a
        // centre 8 dp in from the top-left. Index 0 is the top tip at (8, 0) dp, and index 5 is
        // the inner point below the centre at (8, 11) dp.
        double da = 2.0 * Math.PI / 10.0;
        for (int i = 0; i < 10; i++) {
            float r = (i % 2 == 0) ? 8.0f * density: 3.0f * density;
            starX[i] = 8.0f * density + (float)(r * Math.cos(theta));
            starY[i] = 8.0f * density - (float)(r * Math.sin(theta));
            theta -= da;
            // Wrapping keeps theta within 0 to 2π. cos and sin give the same points either way.
            if (theta < 0) theta += 2 * Math.PI;
        }
        starX[starX.length - 1] = starX[0];
        starY[starY.length - 1] = starY[0];

        Paint brush = new Paint();
        brush.setAntiAlias(true);

        for (int i = 0; i < 5; i++) {
            // The thresholds round to the nearest half star. Star i is empty below i + 0.25, half
            // below i + 0.75, and full otherwise. With the default of 2.6, stars 0 and 1 are full,
            // star 2 is half (2.25 <= 2.6 < 2.75), and stars 3 and 4 are empty.
            if (rating < 0.25 + i) {
                Path starPath = new Path();
                starPath.setFillType(Path.FillType.EVEN_ODD);
                brush.setStyle(Paint.Style.STROKE);
                for (int j = 0; j < 10; j++) {
                    if (j == 0) {
                        starPath.moveTo(getStarX(j, i), starY[j]);
                    }
                    else {
                        starPath.lineTo(getStarX(j, i), starY[j]);
                    }
                }
                brush.setColor(emptyColor);
                starPath.close();
                canvas.drawPath(starPath, brush);
            }
            else if (rating < i + 0.75) {
                Path starPolygon = new Path();
                starPolygon.setFillType(Path.FillType.EVEN_ODD);
                brush.setStyle(Paint.Style.FILL);
                // Points 5 through 10 run from the bottom inner point up the left side back to the
                // top tip, so filling them paints the left half of the star.
                for (int j = 5; j < 11; j++) {
                    if (j == 5) {
                        starPolygon.moveTo(getStarX(j, i), starY[j]);
                    }
                    else {
                        starPolygon.lineTo(getStarX(j, i), starY[j]);
                    }
                }
                brush.setColor(filledColor);
                starPolygon.close();
                canvas.drawPath(starPolygon, brush);

                Path outerEmptyPath = new Path();
                outerEmptyPath.setFillType(Path.FillType.EVEN_ODD);
                brush.setStyle(Paint.Style.STROKE);
                // Points 0 through 5 outline the right half, from the top tip down to the bottom
                // inner point, and are left as a stroke.
                for (int j = 0; j < 6; j++) {
                    if (j == 0) {
                        outerEmptyPath.moveTo(getStarX(j, i), starY[j]);
                    }
                    else {
                        outerEmptyPath.lineTo(getStarX(j, i), starY[j]);
                    }
                }
                brush.setColor(emptyColor);
                outerEmptyPath.close();
                canvas.drawPath(outerEmptyPath, brush);
            }
            else {
                Path starPath = new Path();
                starPath.setFillType(Path.FillType.EVEN_ODD);
                brush.setStyle(Paint.Style.FILL);
                for (int j = 0; j < 10; j++) {
                    if (j == 0) {
                        starPath.moveTo(getStarX(j, i), starY[j]);
                    }
                    else {
                        starPath.lineTo(getStarX(j, i), starY[j]);
                    }
                }
                brush.setColor(filledColor);
                starPath.close();
                canvas.drawPath(starPath, brush);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 96 dp by 16 dp: the five stars span 4 * 20 + 16 = 96 dp, and each star is 16 dp tall.
        setMeasuredDimension((int)(12 * 8 * density), (int)(8 * density * 2));
    }
}
