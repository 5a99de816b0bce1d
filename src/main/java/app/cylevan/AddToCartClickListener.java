/*
 * Opens the add-to-cart dialog for a box item. On a tap it fetches the full product by id through
 * the product cache, then builds the dialog from that product and shows it through the fragment's
 * navigation activity.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.models.product.BBXProductItem;
import com.calvitec.calvitec.models.product.Product;

import app.api.ProductCache;
import app.modal.AddProductDialog;

public class AddToCartClickListener implements View.OnClickListener {

    public final BoxCollectionFragment fragment;
    public final BBXProductItem item;

    public AddToCartClickListener(BoxCollectionFragment boxCollectionFragment, BBXProductItem item) {
        this.fragment = boxCollectionFragment;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        ProductCache.fetchProduct(item.getProductId(), new ApiCallback() {
            @Override
            public void success(Object o, retrofit2.Response response) {
                AddProductDialog addCartDialog = AddProductDialog.newInstance((Product) o);
                // The fetch is asynchronous, so the navigation activity is checked here when the
                // response arrives; when it is null, the dialog is dropped without any message.
                if (fragment.getNavigationActivity() != null)
                    fragment.getNavigationActivity().showFragment(addCartDialog, "modal.add.to.cart");
            }

            // Failures show a short message, so the tap is not silent.
            @Override
            public void failure(ApiError apiError) {
                android.widget.Toast.makeText(v.getContext(), "Could not load product", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

}
