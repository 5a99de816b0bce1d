package checkout;

import app.maintenance.MultiTaskCallback;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;

/**
 * Links in the shipping delay message are resolved by a MultiTaskCallback bound to this
 * configurator.
 */
public class CartCallbackConfigurator extends AbstractMarkwonPlugin {
    public final CheckoutFragment checkoutFragment;

    public CartCallbackConfigurator(CheckoutFragment checkoutFragment2) {
        checkoutFragment = checkoutFragment2;
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        builder.linkResolver(new MultiTaskCallback(this));
    }
}
