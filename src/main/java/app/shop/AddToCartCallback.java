/*
 * Handles the server's reply to an add-to-cart request made from ProductFragment, reading and
 * changing that fragment's fields directly. On failure it stops the button's loading state and
 * shows an error. On success it logs the event, resets the quantity to 1 and shows an "added"
 * label with a checkmark; one second later HideAndRefreshRunnable hides the checkmark and restores
 * the button's price label.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.os.Handler;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;


/**
 * A callback that runs when a product has been added to cart by ProductFragment.
 */

public class AddToCartCallback extends ApiCallback<BBXCart> {
    final ProductFragment fragment;

    public AddToCartCallback(final ProductFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        this.fragment.addToCartButton.stopLoading();

        this.fragment.showMessage(R.string.general_error_title, R.string.load_error_body);
    }

    @Override
    public void success(BBXCart responseData, retrofit2.Response response) {
        // Tracking runs before any UI change and its exceptions are swallowed, so a tracking error
        // cannot leave the button stuck in its loading state.
        try {
            EventTracker.logProductAddedToCart(fragment.getHostActivity(), this.fragment.getSelectedProductId(), this.fragment.product.getTitle(), this.fragment.quantity, true);
        } catch (Exception e) {
            // error tracking an event should not prevent flow
        }

        this.fragment.addToCartButton.stopLoading();
        this.fragment.quantity = 1;
        this.fragment.updateQuantityDisplay();

        this.fragment.addToCartButton.setText(this.fragment.getStringSafe(R.string.added_to_cart).toUpperCase());
        this.fragment.addToCartCheckmark.setVisibility(View.VISIBLE);

        // The no-argument Handler posts to the Looper of the thread running success, and the 1000
        // ms delay keeps the added label and checkmark visible for a second.
        Handler handler = new Handler();
        handler.postDelayed(new HideAndRefreshRunnable(this), 1000);
    }
}
