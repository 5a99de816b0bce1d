package checkout;

import com.calvitec.calvitec.R;

import textstyle.StylePlugin;
import texttheme.TextTheme;

/**
 * Applies the shipping delay color to styled text
 */
public class ShippingDelayStyler extends StylePlugin {
    public final CheckoutFragment checkout;

    public ShippingDelayStyler(CheckoutFragment checkout) {
        super();
        this.checkout = checkout;
    }

    @Override
    public void configureTheme(TextTheme.Builder builder) {
        // The color comes from the fragment's resources, so the fragment must be attached when the
        // theme is configured.
        builder.color = checkout.getResources().getColor(R.color.shipping_delay_color);
    }
}
