/*
 * Runs after the cart is fetched: it works out the payment fields for the order, places it, and
 * hands the result to CheckoutCallback. The fields are rebuilt only when CartManager reports
 * checkout ready; otherwise the stored paymentFields are sent as they are.
 */
package app.api;

import com.calvitec.calvitec.models.cart.BBXCart;

import java.util.HashMap;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class PlaceOrderCallback extends ApiCallback {
    public final HashMap extraParams;
    public final ApiCallback callback;

    public PlaceOrderCallback(HashMap extraParams, ApiCallback callback) {
        this.extraParams = extraParams;
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        if (callback != null) callback.failure(error);
    }

    @Override
    public void success(Object object, Response response) {
        BBXCart cart = (BBXCart) object;
        CartManager.getInstance().vipFreeShipping = false;
        CartManager.getInstance().cart = cart;
        if (CartManager.isCheckoutReady()) {
            HashMap<String, Object> params = CartManager.getInstance().paymentFields;
            BBXCart currentCart = CartManager.getInstance().cart;
            if (currentCart != null) {
                // If no payment is needed, no payment fields are sent. If points bring the total
                // to zero, only use_points is sent.
                if (!currentCart.getIsPaymentRequired()) {
                    params = new HashMap<>();
                }
                else if (currentCart.getIsUsingPoints() && Float.valueOf(currentCart.getReceiptTotal().getAmount()) == 0) {
                    params = new HashMap<>();
                    params.put("use_points", true);
                }
                // For a non-zero total, a saved card replaces the fields with its id, plus
                // use_points when points are on. Otherwise use_points is added to the stored
                // fields. For example, a saved card with points and a total of "12.50" gives
                // credit_card_id, use_points and api_source.
                if (!currentCart.getIsPaymentRequired()) {

                }
                else if (Float.valueOf(currentCart.getReceiptTotal().getAmount()) != 0) {
                    if (currentCart.getIsUsingSavedCreditCard()) {
                        params = new HashMap<>();
                        params.put("credit_card_id", currentCart.getPaymentInfo().getIdentifier());
                        if (currentCart.getIsUsingPoints()) {
                            params.put("use_points", true);
                        }
                    }
                    else if (currentCart.getIsUsingPoints()) {
                        params.put("use_points", true);
                    }
                }
                params.put("api_source", "android");
                CartManager.getInstance().paymentFields = params;
            }
        }
        CartManager.getInstance().pendingCart = cart;
        // This is a copy, so extraParams, merged afterwards and winning on equal keys, never reach
        // the stored paymentFields.
        HashMap<String, Object> paymentFields = new HashMap<>(CartManager.getInstance().paymentFields);
        if (!this.extraParams.values().isEmpty()) {
            paymentFields.putAll(this.extraParams);
        }
        // Passing this lets CheckoutCallback reach the caller's callback through
        // placeOrderCallback.callback.
        CartManager.getInstance().api.placeOrder(paymentFields).enqueue(new CheckoutCallback(this));
    }
}
