/*
 * Receives the result of adding an add-on product to the box, and both outcomes first dismiss the
 * loading modal opened before the request. Success logs the addition, rebinds the product's tile,
 * refreshes the receipt and shows the cart flyout in add mode. Failure shows a generic error
 * modal.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.views.boxes.BoxCartFlyoutView;

import app.helpers.ChallengeLauncher;

public class AddonAddCallback extends ApiCallback {

    public final AddOnsFragment owner;
    public final Product product;
    public final View view;

    public AddonAddCallback(AddOnsFragment addOnsFragment, Product product, View pendingBCImageView) {
        this.owner = addOnsFragment;
        this.product = product;
        this.view = pendingBCImageView;
    }

    @Override
    public void success(Object o, retrofit2.Response response) {
        BoxFactorOptionChoice option = (BoxFactorOptionChoice) o;
        owner.getNavigationActivity().dismissModal("modal.screen.loading");

        if (product != null) {
            // The event records a quantity of 1, the same single unit the add click requests,
            // along with the product's price amount and the addon_grid source.
            EventTracker.logAddOnAdded(
                    owner.getContext(),
                    owner.boxId,
                    product.getProductId(),
                    1,
                    product.getPrice().getAmount(),
                    "addon_grid"
            );
        }

        // With a null adapter, the tile and receipt are not refreshed, but the flyout below is
        // still shown.
        if (owner.adapter != null) {
            AddOnsFragment.ProductAdapter.bindProduct(owner.adapter, product, view);
            owner.updateReceiptView();
        }

        owner.getNavigationActivity().showBoxCartFlyout(BoxCartFlyoutView.FlyoutType.ADD);
    }

    @Override
    public void failure(ApiError apiError) {
        owner.getNavigationActivity().dismissModal("modal.screen.loading");
        ChallengeLauncher.showErrorModalResources(owner.getHostActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }

}
