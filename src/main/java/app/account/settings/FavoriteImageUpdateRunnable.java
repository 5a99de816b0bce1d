/*
 * Runnable that refreshes one favourite icon: when run, it marks the view as favourite if the
 * product id appears in any saved list, and does nothing if the view is null.
 */
package app.account.settings;

import com.calvitec.calvitec.views.BBXFavoriteImageView;

import app.api.ListState;

public class FavoriteImageUpdateRunnable implements Runnable {
    public final BBXFavoriteImageView favoriteView;
    public final Integer productId;

    public FavoriteImageUpdateRunnable(OrderDetailFragment orderDetailFragment, BBXFavoriteImageView favoriteView, Integer productId) {
        this.favoriteView = favoriteView;
        this.productId = productId;
    }

    @Override
    public void run() {
        if (favoriteView != null) {
            favoriteView.setIsFavorite(ListState.isInAnyList(productId));
        }
    }
}
