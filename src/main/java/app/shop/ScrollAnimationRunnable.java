/*
 * Smoothly scrolls the shop fragment's scroll view to an open item, animating the y position over
 * 300 ms from the current scroll to the item's top plus the header height, both shifted by the
 * same offset.
 */
package app.shop;

import android.animation.ValueAnimator;

/**
 * Animates scrolling
 */
public class ScrollAnimationRunnable implements Runnable {

	public final ShopFragment fragment;
	public final int offset;
	public final int position;

	public ScrollAnimationRunnable(ShopFragment frag, int offset, int position) {
		this.fragment = frag;
		this.offset = offset;
		this.position = position;
	}

	@Override
	public void run() {

		// position is 1-based, since item position - 1 is read from openItems, so it must be at
		// least 1. With scrollY 100, offset 20, item y 400 and header height 150 the scroll
		// animates from 120 to 570.
		ValueAnimator va = ValueAnimator.ofInt(
				fragment.scrollView.getScrollY() + offset,
				(int)fragment.openItems.get(position - 1).getY() + offset +
						fragment.headerImage.getHeight());
		va.setDuration(300);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer)animation.getAnimatedValue();
				fragment.scrollView.scrollTo(0, value);
			}
		});
		va.start();
	}
}
