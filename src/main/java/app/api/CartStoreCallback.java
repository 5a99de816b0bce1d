/*
 * Stores the cart returned by the server as the shared CartManager cart, notifies listeners, then
 * hands the cart to the delegate. Unlike the refresh and update callbacks, it leaves payment
 * settings and the cartChanged flag untouched; failures are only forwarded.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.cart.BBXCart;

import retrofit2.Response;

public class CartStoreCallback extends ApiCallback<BBXCart> {

    public final ApiCallback delegate;

    public CartStoreCallback(ApiCallback delegate) {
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

        BBXCart cart = (BBXCart) o;
        // A null cart from the server is stored as it is.
        CartManager.getInstance().cart = cart;
        CartManager.notifyCartUpdated(CartManager.getInstance());

        if (delegate != null) {
            delegate.success(cart, response);
        }
    }
}
