/*
 * Handles the reply to adding a promotional gift from ProductFragment. Both outcomes hide the
 * fragment's loading state, and failure shows an error message. Success logs the gift change with
 * the product's SKU and shows a "promotion added" label on the add-to-cart button. One second
 * later, RefreshRunnable restores the button's price label.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.os.Handler;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;


/**
 * A callback that runs after a promotional gift is added to the cart through the product detail page.
 */

public class PromotionAddCallback extends ApiCallback<BBXCart> {
    final ProductFragment fragment;

    public PromotionAddCallback(final ProductFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        fragment.hideLoading();

        this.fragment.showMessage(R.string.general_error_title, R.string.load_error_body);
    }

    @Override
    public void success(BBXCart responseData, retrofit2.Response response) {
        this.fragment.hideLoading();
        EventTracker.logPromoGiftChanged(true, true,this.fragment.product.getSku());
        this.fragment.addToCartButton.setText(this.fragment.getStringSafe(R.string.promotion_added).toUpperCase());

        // The delay keeps the confirmation label visible for a second before the price replaces
        // it.
        Handler handler = new Handler();
        handler.postDelayed(new RefreshRunnable(this), 1000);
    }
}
