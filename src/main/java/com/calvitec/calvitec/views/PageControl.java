/*
 * Draws a row of page-indicator circles, one per page, centred horizontally, with a filled inner
 * dot marking the current page. The three public fields hold the state. Each setter stores a value
 * and calls invalidate so that onDraw repaints. onMeasure sizes the view at 13 dp per page wide
 * and 13 dp tall. Both drawing and measuring give up when the page count is above 40, and onDraw
 * also skips a count of zero or less.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import animation.ThemeColors;

/**
 * A view for providing visuals for a set of horizontally scrolling pages.
 */
public class PageControl extends LinearLayout {

    public int color;

    public int numberOfPages;

    public int currentPage;

    /**
     * Defaults to seven pages with the first one current. setWillNotDraw(false) is needed because
     * a LinearLayout otherwise skips onDraw.
     */
    public PageControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        color = ThemeColors.getDarkGrayColor();
        numberOfPages = 7;
        currentPage = 0;

        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (numberOfPages <= 0 || numberOfPages > 40) {
            return;
        }

        float density = getResources().getDisplayMetrics().density;

        Paint brush = new Paint();
        brush.setColor(color);
        brush.setAntiAlias(true);

        for (int i = 0; i < numberOfPages; i++) {
            // Circles sit 13 dp apart around the view's middle. With 7 pages, density 2 and a
            // width of 182, page 0 lands at 91 + (0.5 - 3.5) * 26 = 13 px.
            int circleX = (int) (getWidth() / 2.0) + (int) ((i + 0.5f - numberOfPages / 2.0f) * (13f * density));

            // The current page gets an extra filled 2.5 dp dot inside its 4.5 dp outline. A
            // currentPage outside 0 to numberOfPages - 1 leaves every circle hollow.
            if (currentPage == i) {
                brush.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circleX, 6.5f * density, 2.5f * density, brush);
            }

            // Style and stroke width are set again on each pass because the branch above switched
            // the shared brush to FILL.
            brush.setStyle(Paint.Style.STROKE);
            brush.setStrokeWidth(1.5f * density);
            canvas.drawCircle(circleX, 6.5f * density, 4.5f * density, brush);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (numberOfPages == 0 || numberOfPages > 40) {
            setMeasuredDimension(0,0);
            return;
        }

        float density = getResources().getDisplayMetrics().density;

        // Ignores the measure specs. Width is 13 dp per page and height is one 13 dp slot, which
        // matches the spacing and the 6.5 dp centre line used in onDraw.
        setMeasuredDimension((int)(numberOfPages * density * 13f), (int)(density * 13f));
    }

    /**
     * Communicates the color of the page control.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Communicates the current page.
     * @param page ZEROth-based index of the current page.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    /**
     * Communicates the number of pages being controlled.
     */
    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
        invalidate();
    }
}
