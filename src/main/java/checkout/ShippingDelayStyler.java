/*
 * Markwon plugin that sets the theme's link color to the checkout's shipping delay color, so links
 * in rendered text take that color; the fragment supplies the resources.
 */
package checkout;

import com.calvitec.calvitec.R;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.core.MarkwonTheme;

/**
 * Applies the shipping delay color to styled text
 */
public class ShippingDelayStyler extends AbstractMarkwonPlugin {
    public final CheckoutFragment checkout;

    public ShippingDelayStyler(CheckoutFragment checkout) {
        super();
        this.checkout = checkout;
    }

    @Override
    public void configureTheme(MarkwonTheme.Builder builder) {
        builder.linkColor(checkout.getResources().getColor(R.color.shipping_delay_color));
    }
}
