package app.discover;

import android.content.res.Resources;
import android.widget.TextView;

import com.calvitec.calvitec.R;

/**
 * Text of the box promotion banner shown on the box cart, the add-ons grid and the product page.
 */
public final class PromotionTextUtils {
    private PromotionTextUtils() {
    }

    /**
     * Does nothing without a text view, since the banner is optional in each layout.
     */
    public static void setPromotionDetails(Resources resources, TextView detailsView) {
        if (detailsView != null) {
            detailsView.setText(resources.getString(R.string.promotion_details));
        }
    }
}
