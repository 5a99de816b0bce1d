package com.calvitec.calvitec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that pages: when a drag ends it settles on a page boundary (multiples of
 * the page width). A drag further than the page offset value from the current page moves one page
 * that way; a shorter one springs back. The page change runnable runs when the page changes.
 */
public class BBXHorizontalScrollView extends HorizontalScrollView {
    public int pageWidth;
    public int pageOffsetValue;
    public int currentPage = 0;
    public Runnable onPageChangeRunnable;

    public BBXHorizontalScrollView(Context context) {
        super(context);
    }

    public BBXHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageOffsetValue(int pageOffsetValue) {
        this.pageOffsetValue = pageOffsetValue;
    }

    public void setOnPageChangeRunnable(Runnable onPageChangeRunnable) {
        this.onPageChangeRunnable = onPageChangeRunnable;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (pageWidth > 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            settle();
            return true;
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        // Paging replaces free flinging.
        if (pageWidth <= 0)
            super.fling(velocityX);
    }

    public void settle() {
        int maxScroll = getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth()) : 0;
        int lastPage = (maxScroll + pageWidth - 1) / pageWidth;
        int moved = getScrollX() - Math.min(currentPage * pageWidth, maxScroll);
        int page = currentPage;
        if (moved > pageOffsetValue)
            page = currentPage + Math.max(1, (moved + pageWidth - pageOffsetValue - 1) / pageWidth);
        else if (moved < -pageOffsetValue)
            page = currentPage - Math.max(1, (-moved + pageWidth - pageOffsetValue - 1) / pageWidth);
        page = Math.max(0, Math.min(page, lastPage));
        smoothScrollTo(page * pageWidth, 0);
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeRunnable != null)
                onPageChangeRunnable.run();
        }
    }
}
