/*
 * Takes a refreshed cart from the server and clears its payment choices when discounts are
 * applied. It then makes the cart the shared CartManager cart, notifies listeners and passes the
 * cart to the delegate; failures are only forwarded.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.cart.BBXCart;

import retrofit2.Response;

public class CartRefreshCallback2 extends ApiCallback<BBXCart> {

    public final ApiCallback delegate;

    public CartRefreshCallback2(ApiCallback delegate) {
        this.delegate = delegate;
    }


    @Override
    public void failure(ApiError apiError) {
        if(delegate != null) {
            delegate.failure(apiError);
        }
    }

    @Override
    public void success(BBXCart o, Response response) {

        CartManager.cartChanged = true;

        BBXCart cart = (BBXCart) o;
        // With discounts applied, the payment info, points use and saved-card use are reset, so
        // the cart handed on carries no earlier payment choice.
        if (CartManager.hasAppliedDiscounts(cart)) {
            cart.setPaymentInfo(null);
            cart.setIsUsingPoints(false);
            cart.setIsUsingSavedCreditCard(false);
        }

        CartManager.cartChanged = true;
        // Replaced before notifying so listeners read the new cart.
        CartManager.getInstance().cart = cart;
        CartManager.notifyCartUpdated(CartManager.getInstance());

        if (delegate != null) {
            delegate.success(cart, response);
        }
    }
}
