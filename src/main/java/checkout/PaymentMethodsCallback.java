/*
 * Handles the list of payment methods for checkout and, when a default saved card exists, applies
 * it to the cart. It counts its own request off. It then either hides the loading indicator if
 * nothing else is pending, or starts a setPayment call whose result CartRefreshCallback stores on
 * the checkout; that call is counted before it is enqueued.
 */
package checkout;

import com.calvitec.calvitec.models.cart.BBXCartPaymentMethod;
import com.calvitec.calvitec.models.cart.BBXCartPaymentMethodCollection;

import java.util.HashMap;

import app.api.CartManager;
import app.api.CartSourceCallback;
import network.ApiCallback;
import network.ApiError;

/**
 * Callback to be applied to the payment methods update.
 *
 * If the user has a saved card, the default card is set as the cart's payment.
 */
public class PaymentMethodsCallback extends ApiCallback {
    public final CheckoutFragment checkout;

    public PaymentMethodsCallback(CheckoutFragment checkout) {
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
        BBXCartPaymentMethodCollection methods = (BBXCartPaymentMethodCollection)object;
        checkout.decrementPendingRequests(checkout);
        boolean hasSaved = false;
        // Scans every method; one saved card is enough to set the flag.
        for (BBXCartPaymentMethod method : methods.getPaymentMethods()) {
            if (method.isSavedCC()) {
                hasSaved = true;
            }
        }
        // Both a saved card and a default card id are needed; missing either ends the flow here.
        if (!hasSaved || (methods.getDefaultCCIdentifier() == null)) {
            if ((checkout.getActivity() != null) && (checkout.pendingRequests == 0)) {
                checkout.getNavigationActivity().hideLoading();
            }
        } else {
            HashMap<String, Object> options = new HashMap<>();
            options.put("credit_card_id", methods.getDefaultCCIdentifier());
            options.put("three_ds_step", 1);
            checkout.incrementPendingRequests(checkout);
            // Passes this callback along so CartRefreshCallback can reach the same checkout.
            final CartRefreshCallback callback = new CartRefreshCallback(this);
            CartManager.getInstance().api.setPayment(options).enqueue(new CartSourceCallback(true, options, callback));
        }
    }

}
