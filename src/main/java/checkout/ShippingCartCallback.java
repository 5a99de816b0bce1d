/*
 * Completes the shipping-address cart update chained by AddressBookCallback. On success it stores
 * the returned cart and loads shipping methods. On failure it counts the request off and hides the
 * loading indicator when nothing else is pending.
 */
package checkout;

import com.calvitec.calvitec.models.cart.BBXCart;

import network.ApiCallback;
import network.ApiError;

/**
 * Callback to be applied to the Cart update call
 *
 */
public class ShippingCartCallback extends ApiCallback {
    public final AddressBookCallback addressCallback;

    public ShippingCartCallback(AddressBookCallback addressBookCallback) {
        addressCallback = addressBookCallback;
    }

    @Override
    public void failure(ApiError error) {
        final CheckoutFragment checkout = addressCallback.checkout;
        checkout.decrementPendingRequests(checkout);
        if ((checkout.getActivity() != null) && (checkout.pendingRequests == 0)) {
            checkout.getNavigationActivity().hideLoading();
        }
    }

    @Override public void success(Object object, retrofit2.Response response) {
        final CheckoutFragment checkout = addressCallback.checkout;
        BBXCart cart = (BBXCart)object;
        checkout.decrementPendingRequests(checkout);
        checkout.cart = cart;
        // An IllegalStateException from loading shipping methods is printed and swallowed, so this
        // callback never passes it on.
        try {
            checkout.loadShippingMethods();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
