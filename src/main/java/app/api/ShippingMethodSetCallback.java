/*
 * Finishes the shipping chain begun by CheapestShippingCallback once the chosen method has been
 * set. It stores and announces the new cart, then answers the chooser's callback with the address
 * response the chooser kept.
 */
package app.api;

import com.calvitec.calvitec.models.cart.BBXCart;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ShippingMethodSetCallback extends ApiCallback<BBXCart> {
    public final CheapestShippingCallback chooser;

    public ShippingMethodSetCallback(CheapestShippingCallback chooser) {
        this.chooser = chooser;
    }

    @Override
    public void success(BBXCart responseObject, Response original) {
        CartManager.cartChanged = false;

        // Clear payment info, points and saved card when discounts were applied.
        if (CartManager.hasAppliedDiscounts(responseObject)) {
            responseObject.setPaymentInfo(null);
            responseObject.setIsUsingPoints(false);
            responseObject.setIsUsingSavedCreditCard(false);
        }

        CartManager current = CartManager.getInstance();

        current.cart = responseObject;

        CartManager.notifyCartUpdated(current);

        ApiCallback<BBXCart> callback = chooser.callback;

        if (callback != null) {
            // The chooser's original response is passed on, not this one.
            chooser.callback.success(responseObject, chooser.originalResponse);
        }
    }

    // This method is reached if there's a problem setting the cart shipping method.
    @Override
    public void failure(ApiError error) {
        // A failed set is still reported as success, with whatever cart is cached, so the caller
        // goes on without a new method.
        ApiCallback<BBXCart> callback = chooser.callback;

        if (callback != null) {
            chooser.callback.success(CartManager.getInstance().cart, chooser.originalResponse);
        }
    }
}
