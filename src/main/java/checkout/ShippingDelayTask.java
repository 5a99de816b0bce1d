package checkout;

/**
 * Delayed task to fire in the event of an address book whose default shipping is empty
 */
public class ShippingDelayTask implements Runnable {
    public final AddressBookCallback addressCallback;
    public ShippingDelayTask(AddressBookCallback addressCallback) {
        this.addressCallback = addressCallback;
    }
    /**
     * Runs 300 ms after an address book with no default shipping id. It only hides loading and
     * leaves the cart unchanged.
     */
    @Override
    public void run() {
        CheckoutFragment checkout = addressCallback.checkout;
        // Only act when no other requests are pending.
        if ((checkout.getActivity() != null) && (checkout.pendingRequests == 0)) {
            checkout.getNavigationActivity().hideLoading();
        }
    }
}
