/*
 * Finishes the cart update that PaymentMethodsCallback starts to apply the default saved card,
 * storing the returned cart on the checkout. Both outcomes count the request off and hide the
 * loading indicator once the fragment is attached and nothing else is pending.
 */
package checkout;

import com.calvitec.calvitec.models.cart.BBXCart;

import network.ApiCallback;
import network.ApiError;

/**
 * Callback to be applied to the cart update that sets the saved card as payment.
 */
public class CartRefreshCallback extends ApiCallback {
    public final PaymentMethodsCallback paymentCallback;

    public CartRefreshCallback(PaymentMethodsCallback paymentMethodsCallback) {
        paymentCallback = paymentMethodsCallback;
    }
    @Override
    public void failure(ApiError error) {
        final CheckoutFragment checkout = paymentCallback.checkout;
        CheckoutFragment.decrementPendingRequests(checkout);
        if ((checkout.getActivity() != null) && (checkout.pendingRequests == 0)) {
            checkout.getNavigationActivity().hideLoading();
        }
    }

    @Override public void success(Object object, retrofit2.Response response) {
        BBXCart cart = (BBXCart)object;
        final CheckoutFragment checkout = paymentCallback.checkout;
        // The cart is stored before the count drops, so it is already in place when loading ends.
        checkout.cart = cart;
        CheckoutFragment.decrementPendingRequests(checkout);
        if ((checkout.getActivity() != null) && (checkout.pendingRequests == 0)) {
            checkout.getNavigationActivity().hideLoading();
        }
    }

}
