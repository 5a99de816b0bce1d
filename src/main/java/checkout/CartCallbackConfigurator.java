package checkout;

import app.maintenance.MultiTaskCallback;
import policy.RetryPolicy;
import requests.CallbackConfigurator;
import requests.RequestConfig;

/**
 * Each configured request gets a MultiTaskCallback bound to this configurator and a RetryPolicy
 * built with 8.
 */
public class CartCallbackConfigurator extends CallbackConfigurator {
    public final CheckoutFragment checkoutFragment;

    public CartCallbackConfigurator(CheckoutFragment checkoutFragment2) {
        checkoutFragment = checkoutFragment2;
    }

    @Override
    public void configure(RequestConfig.Builder builder) {
        builder.callback = new MultiTaskCallback(this);
        builder.retryPolicy = new RetryPolicy(8);
    }
}
