/*
 * Runnable that refreshes the product screen's favorite button from ListState, and does nothing
 * when the button has not been created.
 */
package app.shop;

import app.api.ListState;

public class FavoriteRunnable implements Runnable {

    public final ProductFragment owner;

    public FavoriteRunnable(ProductFragment owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        if (owner.favoriteButton != null) {

            boolean isInList = ListState.isInAnyList(owner.product.getProductId());
            owner.favoriteButton.setIsFavorite(isInList);
        }
    }
}
