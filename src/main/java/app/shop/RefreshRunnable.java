package app.shop;

/**
 * A Runnable that refreshes the ProductFragment add to cart button's price tag.
 */

public class RefreshRunnable implements Runnable {
    final PromotionAddCallback fragment;
    public RefreshRunnable(final PromotionAddCallback fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.fragment.updateAddToCartPrice();
    }
}
