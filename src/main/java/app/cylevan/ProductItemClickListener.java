/*
 * Opens the product page, by id, for a tapped product item on the box collection screen. It also
 * sets the nav title to the item's title.
 */
package app.cylevan;

import android.view.View;

import app.shop.ProductFragment;

import com.calvitec.calvitec.models.product.BBXProductItem;

public class ProductItemClickListener implements View.OnClickListener {
    public final BoxCollectionFragment fragment;
    public final BBXProductItem productItem;

    public ProductItemClickListener(BoxCollectionFragment fragment, BBXProductItem productItem){
        this.fragment = fragment;
        this.productItem = productItem;
    }

    @Override
    public void onClick(View view) {
        // A null item or a null product id makes the tap do nothing, so neither the screen nor the
        // title changes.
        if(productItem != null && productItem.getProductId() != null) {
            fragment.getNavigationActivity().pushPrimaryFragment(ProductFragment.newInstanceById(productItem.getProductId(), false));
            fragment.getNavigationActivity().addNavTitle(productItem.getTitle());
        }
    }
}
