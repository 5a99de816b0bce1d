package app.shop;

import android.view.View;

/**
 * A Runnable that hides the add to cart checkmark and refreshes the ProductFragment add to cart button's price tag.
 */

public class HideAndRefreshRunnable implements Runnable {
    final AddToCartCallback fragment;
    public HideAndRefreshRunnable(final AddToCartCallback fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.fragment.addToCartCheckmark.setVisibility(View.GONE);

        this.fragment.fragment.updateAddToCartPrice();
    }
}
