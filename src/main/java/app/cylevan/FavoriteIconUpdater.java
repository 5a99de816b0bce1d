/*
 * Runnable that sets the favorite image view's state from whether the stored id is in any list; a
 * null view makes it do nothing.
 */
package app.cylevan;

import com.calvitec.calvitec.views.BBXFavoriteImageView;

import app.api.ListState;

public class FavoriteIconUpdater implements Runnable {
    public final BBXFavoriteImageView imageView;
    public final Integer favoriteId;

    public FavoriteIconUpdater(final BoxDetailFragment parent, final BBXFavoriteImageView view, final Integer id) {
        super();
        this.imageView = view;
        this.favoriteId = id;
    }

    @Override
    public void run() {
        if (this.imageView != null) {
            this.imageView.setIsFavorite(ListState.isInAnyList(this.favoriteId));
        }
    }
}
