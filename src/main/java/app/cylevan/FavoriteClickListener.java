/*
 * Opens the add-to-list modal for a product in the box collection, passing the product's id, its
 * title and the image's current drawable. It also attaches a pending action that re-reads list
 * membership to update the favorite icon.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.api.ListState;
import app.modal.AddToListFragment;
import app.ui.ActionActivity;

public class FavoriteClickListener implements View.OnClickListener {

    public final BoxCollectionFragment.ProductItem option;
    public final SimpleDraweeView image;
    public final BBXFavoriteImageView favoriteView;
    public final BoxCollectionFragment fragment;

    public FavoriteClickListener(BoxCollectionFragment boxCollectionFragment, BoxCollectionFragment.ProductItem option, SimpleDraweeView image, BBXFavoriteImageView favoriteImageView) {
        this.fragment = boxCollectionFragment;
        this.option = option;
        this.image = image;
        this.favoriteView = favoriteImageView;
    }

    @Override
    public void onClick(View v) {
        ActionActivity addToListFragment = AddToListFragment.create(
                option.p.getProductId(),
                option.p.getTitle(),
                image.getDrawable(),
                true);

        // The action recomputes the favorite state from ListState across all lists, so the icon
        // turns on whenever any list holds the product.
        addToListFragment.pendingAction = new Runnable() {
            @Override
            public void run() {
                favoriteView.setIsFavorite(ListState.isInAnyList(option.p.getProductId()));
            }
        };
        fragment.getNavigationActivity().showFragment(addToListFragment, "modal.list.add");
    }

}
