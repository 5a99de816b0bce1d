package com.calvitec.calvitec.views.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that checks for zoomable image views when deciding whether a child can scroll.
 *
 */
public class ZoomableViewPager extends ViewPager
{

  public ZoomableViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Views other than ZoomableImageView use ViewPager's own scroll check.
   */
  @Override
  public boolean canScroll(View viewEvent, boolean checkV, int dx, int x, int y)
  {
    // a zoomable image view keeps the drag while it can still pan that way
    if (viewEvent instanceof ZoomableImageView)
    {
      ZoomableImageView imageView = (ZoomableImageView) viewEvent;
      return imageView.canScrollHorizontally(-dx);
    }
    return super.canScroll(viewEvent, checkV, dx, x, y);

  }
}
