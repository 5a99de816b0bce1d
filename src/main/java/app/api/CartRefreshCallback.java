/*
 * Stores a refreshed cart in the CartManager singleton and notifies cart listeners. It marks the
 * cart as changed and turns off VIP free shipping, then passes the cart on to an optional
 * callback.
 */
package app.api;

import com.calvitec.calvitec.models.cart.BBXCart;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class CartRefreshCallback extends ApiCallback {
    public final ApiCallback callback;

    public CartRefreshCallback(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        // The wrapped callback may be null, and the error is then dropped.
        if (callback != null) callback.failure(error);
    }

    @Override
    public void success(Object object, Response response) {
        BBXCart cart = (BBXCart) object;
        CartManager.getInstance().vipFreeShipping = false;
        CartManager.cartChanged = true;
        CartManager.getInstance().cart = cart;
        CartManager.notifyCartUpdated(CartManager.getInstance());
        if (callback != null) callback.success(cart, response);
    }
}
