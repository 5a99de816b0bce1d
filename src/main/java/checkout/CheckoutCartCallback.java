/*
 * Receives a cart for the checkout reached through a Holder. It counts the request off and hides
 * the loading indicator when the fragment is attached and the pending count is zero; only success
 * stores the cart.
 */
package checkout;

import com.calvitec.calvitec.models.cart.BBXCart;

import network.ApiCallback;
import network.ApiError;

/**
 * Callback that stores the received cart on the checkout
 */
public class CheckoutCartCallback extends ApiCallback {
    public final CheckoutFragment.Holder holder;

    public CheckoutCartCallback(CheckoutFragment.Holder holder) {
        super();
        this.holder = holder;
    }
    @Override
    public void failure(ApiError error) {
        holder.checkout.decrementPendingRequests(holder.checkout);
        if ((holder.checkout.getActivity() != null) && (holder.checkout.pendingRequests == 0)) {
            holder.checkout.getNavigationActivity().hideLoading();
        }
    }

    @Override public void success(Object object, retrofit2.Response response) {
        BBXCart cart = (BBXCart)object;
        holder.checkout.decrementPendingRequests(holder.checkout);
        if ((holder.checkout.getActivity() != null) && (holder.checkout.pendingRequests == 0)) {
            holder.checkout.getNavigationActivity().hideLoading();
        }
        // Unlike CartRefreshCallback, the cart is assigned after loading may already have been
        // hidden.
        holder.checkout.cart = cart;
    }

}
