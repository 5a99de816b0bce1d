/*
 * Opens a product's detail page from the add-ons grid. Before that it logs an analytics event
 * holding the vertical's option title and the product id. The vertical comes from the adapter's
 * fragment, and the product page is pushed on that fragment's navigation activity.
 */
package app.cylevan;

import android.view.View;

import app.shop.ProductFragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.product.Product;

import java.util.HashMap;

public class AddOnDetailsClickListener implements View.OnClickListener {
    public final AddOnsFragment.ProductAdapter holder;
    public final Product product;

    public AddOnDetailsClickListener(AddOnsFragment.ProductAdapter holder, Product product){
        this.holder = holder;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        // A null box id falls back to vertical 1 for the option-title lookup.
        Integer verticalId = holder.fragment.boxId == null ? 1 : holder.fragment.boxId;
        Integer productId = product.getProductId();
        String optionTitle = BoxFactorController.getOptionTitle(verticalId);

        // The event is skipped when the product has no id, but the navigation below still happens.
        // A missing option title is logged as "None".
        if(productId != null) {
            HashMap<String, String> eventAttributes = new HashMap<>();
            eventAttributes.put("name", optionTitle == null ? "None" : optionTitle);
            eventAttributes.put("product_id", String.valueOf(productId));

            EventTracker.logLocalyticsEvent(R.string.localytics_event_add_on_details_viewed, "view", "addon_details", eventAttributes);
        }

        ProductFragment productFragment = ProductFragment.newInstance(product);
        productFragment.customViewAllText = "BACK TO ALL ITEMS";
        holder.fragment.getNavigationActivity().pushPrimaryFragment(productFragment);
    }
}
