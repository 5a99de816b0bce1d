/*
 * Receives the result of removing an add-on from the box, and both outcomes dismiss the loading
 * modal first. On success it logs the removal and, when the fragment's adapter exists, rebinds the
 * product's tile and refreshes the receipt. On failure it shows a generic error modal.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.product.Product;

import app.helpers.ChallengeLauncher;

public class RemoveProductCallback extends ApiCallback<Object> {

    public final AddOnsFragment owner;
    public final Product product;
    /**
     * The add-on quantity that the caller captured before sending the remove request.
     */
    public final int quantity;
    public final View view;

    public RemoveProductCallback(AddOnsFragment addOnsFragment, Product product, int quantity, View pendingBCImageView) {
        this.owner = addOnsFragment;
        this.product = product;
        this.quantity = quantity;
        this.view = pendingBCImageView;
    }

    @Override
    public void success(Object o, retrofit2.Response response) {
        owner.getNavigationActivity().dismissModal("modal.screen.loading");
        if (product != null) {
            // The quantity is logged negated, so removing a product held twice records -2.
            EventTracker.logAddOnRemoved(
                    owner.getContext(),
                    owner.boxId,
                    product.getProductId(),
                    -quantity,
                    product.getPrice().getAmount(),
                    "addon_grid"
            );
        }

        // Unlike the add callback, this shows no cart flyout after a removal.
        if (owner.adapter != null) {
            AddOnsFragment.ProductAdapter.bindProduct(owner.adapter, product, view);
            owner.updateReceiptView();
        }
    }

    @Override
    public void failure(ApiError apiError) {
        owner.getNavigationActivity().dismissModal("modal.screen.loading");
        ChallengeLauncher.showErrorModalResources(owner.getHostActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }

}
