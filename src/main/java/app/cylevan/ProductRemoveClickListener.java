/*
 * Handles the remove tap on an add-on tile. Products with options go to the fragment's option
 * picker; others are removed from the box behind a loading screen, and RemoveProductCallback
 * handles the result.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.product.Product;

public class ProductRemoveClickListener implements View.OnClickListener {

    public final AddOnsFragment.ProductAdapter owner;
    public final Product product;
    public final View view;

    public ProductRemoveClickListener(AddOnsFragment.ProductAdapter productAdapter, Product product, View view) {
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

        if (productVar.getOptions() != null && productVar.getOptions().size() != 0) {
            addOnsFragment.showOptions(productVar, view);
        } else {
            // The quantity is read before the remove request starts, so the callback can log the
            // amount held at the moment of the tap.
            int addOnQuantity = BoxFactorController.getAddOnQuantity(productVar);
            addOnsFragment.getNavigationActivity().showScreenLoading("Removing Product...");
            BoxFactorController.removeProduct(productVar.getProductId(), new RemoveProductCallback(addOnsFragment, productVar, addOnQuantity, view));
        }
    }

}
