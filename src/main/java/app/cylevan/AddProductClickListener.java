/*
 * Handles a tap on an add-on product tile in one of three ways. A product with options opens the
 * fragment's option picker. Otherwise, when add-ons are enabled, the product is added at once
 * behind a loading screen. When they are not, a confirmation modal opens instead. The adapter,
 * product and tile view captured at construction go to whichever path runs.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.product.Product;

import app.listeners.AddOnListener;
import app.modal.AddOnConfirmationFragment;

public class AddProductClickListener implements View.OnClickListener {

    public final AddOnsFragment.ProductAdapter owner;
    public final Product product;
    public final View view;

    public AddProductClickListener(AddOnsFragment.ProductAdapter productAdapter, Product product, View view) {
        this.owner = productAdapter;
        this.product = product;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AddOnsFragment addOnsFragment = owner.fragment;
        Product productVar = product;
        View view = this.view;
        int fragmentID = AddOnsFragment.NO_OPTION;

        // A null options list and an empty one both count as having no options, so either falls
        // through to the add paths.
        if (productVar.getOptions() != null && productVar.getOptions().size() != 0) {
            addOnsFragment.showOptions(productVar, view);
        } else {
            if (BoxFactorController.addOnsEnabled) {
                addOnsFragment.getNavigationActivity().showScreenLoading("Adding Product...");
                BoxFactorController.addProduct(productVar.getProductId(), 1, new AddonAddCallback(addOnsFragment, productVar, view));
            } else {
                // The tile is stored on the fragment because the confirmation modal is given only
                // the product id, not the view.
                addOnsFragment.pendingView = view;

                Integer productId = productVar.getProductId();
                AddOnConfirmationFragment addOnConfirmation = new AddOnConfirmationFragment();
                addOnConfirmation.productId = productId;

                addOnsFragment.getNavigationActivity().showFragment(addOnConfirmation, "modal.addon.add");

                if (AddOnListener.class.isInstance(addOnsFragment)) {
                    addOnConfirmation.addOnListener = addOnsFragment;
                }
            }
        }
    }

}
