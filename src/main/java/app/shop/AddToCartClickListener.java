/*
 * Shows the add-to-cart dialog when a product row is clicked: the listener keeps the list fragment
 * and product it was built with and opens AddProductDialog for that product through the fragment's
 * navigation activity.
 */
package app.shop;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.product.Product;

import app.modal.AddProductDialog;

/**
 * Show the add product modal
 */
public class AddToCartClickListener implements View.OnClickListener {
	public final ListProductsFragment fragment;
	public final Product product;

	public AddToCartClickListener(ListProductsFragment frag, Product product) {
		this.fragment = frag;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		NavigationActivity activity = fragment.getNavigationActivity();
		// The dialog is shown under the tag "modal.add.to.cart" and is built from the product
		// captured at construction, not from the clicked view.
		activity.showFragment(AddProductDialog.newInstance(product), "modal.add.to.cart");
	}
}
