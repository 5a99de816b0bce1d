/*
 * Stores a fetched cart in CartManager, notifies listeners, and can record the caller's params as
 * the payment fields before passing the result to an optional callback. Unlike the update and
 * refresh callbacks, it leaves vipFreeShipping and cartChanged untouched.
 */
package app.api;

import com.calvitec.calvitec.models.cart.BBXCart;

import java.util.HashMap;
import java.util.Map;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class CartSourceCallback extends ApiCallback {
    public final boolean sendApiSource;
    public final Map params;
    public final ApiCallback callback;

    public CartSourceCallback(boolean sendApiSource, Map params, ApiCallback callback) {
        this.sendApiSource = sendApiSource;
        this.params = params;
        this.callback = callback;
    }
    @Override
    public void failure(ApiError error) {
        if (callback != null) callback.failure(error);
    }

    @Override
    public void success(Object object, Response response) {
        BBXCart cart = (BBXCart) object;
        CartManager.getInstance().cart = cart;
        CartManager.notifyCartUpdated(CartManager.getInstance());
        // Listeners have already been notified before paymentFields changes here. The caller's own
        // map gains "api_source" and is stored itself rather than a copy, so it must be a HashMap
        // or the cast throws.
        if (sendApiSource) {
            params.put("api_source", "android");
            CartManager.getInstance().paymentFields = (HashMap) params;
        }
        if (callback != null) callback.success(cart, response);
    }
}
