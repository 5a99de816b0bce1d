/*
 * Applies the cart returned by an update request. It marks the cart as changed, clears payment
 * choices when discounts are applied, stores it as the shared CartManager cart, notifies listeners
 * and passes it to the delegate. A null cart in a successful reply is reported as a failure
 * instead.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.cart.BBXCart;

import retrofit2.Response;

public class CartUpdateCallback2 extends ApiCallback<BBXCart> {

    public final ApiCallback delegate;

    public CartUpdateCallback2(ApiCallback delegate) {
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
        // A null body is treated as a failure, so the shared cart is never replaced with null
        // here.
        if(o != null) {

            CartManager.cartChanged = true;

            BBXCart cart = o;
            if (CartManager.hasAppliedDiscounts(cart)) {
                cart.setPaymentInfo(null);
                cart.setIsUsingPoints(false);
                cart.setIsUsingSavedCreditCard(false);
            }

            CartManager.getInstance().cart = cart;
            CartManager.notifyCartUpdated(CartManager.getInstance());

            if (delegate != null) {
                delegate.success(cart, response);
            }
        } else if (delegate != null) {
            // The ApiError is built empty and carries no message from the response.
            delegate.failure(new ApiError());
        }
    }
}
