/*
 * Runnable that animates the shop screen's scroll position over 300 ms to bring a target item near
 * the top.
 */
package app.shop;

import android.animation.ValueAnimator;

import app.ui.widgets.ShopItemAccordionView;

public class ScrollRunnable implements Runnable {
    public final ShopFragment host;
    public final int offset;
    public final ShopItemAccordionView target;
    public final int padding;

    public ScrollRunnable(ShopFragment host, int offset, ShopItemAccordionView target, int padding) {

        this.host = host;
        this.offset = offset;
        this.target = target;
        this.padding = padding;
    }

    @Override
    public void run() {

        // Start is the current scroll and end is the target's Y plus the header height minus
        // padding, both shifted by offset. For example, with offset 0, scrollY 100, Y 500, header
        // 200 and padding 40, the scroll runs from 100 to 660.
        ValueAnimator animation = ValueAnimator.ofInt(
                offset + host.scrollView.getScrollY(),
                offset + (int)target.getY() + host.headerImage.getHeight() - padding);

        animation.setDuration(300);

        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                host.scrollView.scrollTo(0, value);
            }
        });
        animation.start();
    }
}
