/*
 * Loads the cart's shipping address from the user's address book as part of the checkout's
 * pending-request bookkeeping. A success with a default shipping id chains a cart update whose
 * result goes to ShippingCartCallback. Without one, a ShippingDelayTask runs after 300 ms to hide
 * the loading indicator.
 */
package checkout;

import android.os.Handler;

import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import app.api.CartManager;
import app.api.CartStoreCallback;
import network.ApiCallback;
import network.ApiError;

/**
 * Callback to be applied to the address book
 *
 * If the address book has a default shipping address, it is set on the cart
 */
public class AddressBookCallback extends ApiCallback {
    /**
     * Shared with ShippingCartCallback and ShippingDelayTask, which reach the fragment through
     * this field.
     */
    public final CheckoutFragment checkout;
    public AddressBookCallback(CheckoutFragment checkout) {
        super();
        this.checkout = checkout;
    }

    @Override
    public void failure(final ApiError error) {
        checkout.decrementPendingRequests(checkout);
        if ((checkout.getActivity() != null) && (checkout.pendingRequests == 0)) {
            checkout.getNavigationActivity().hideLoading();
        }
    }

    @Override public void success(Object object, retrofit2.Response response) {
        BBXUserAddressBook addressBook = (BBXUserAddressBook)object;
        Integer shipping = addressBook.getDefaultShippingId();
        // The address book request is counted off first. The follow-up is counted before it is
        // enqueued, so the loader stays up while that request runs.
        checkout.decrementPendingRequests(checkout);
        if (shipping != null) {
            checkout.incrementPendingRequests(checkout);
            final ShippingCartCallback callback = new ShippingCartCallback(this);
            CartManager.getInstance().api.setShippingAddress(shipping).enqueue(new CartStoreCallback(callback));
        } else {
            new Handler().postDelayed(new ShippingDelayTask(this), 300);
        }
    }

}
