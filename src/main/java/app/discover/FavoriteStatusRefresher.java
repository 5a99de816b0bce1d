/*
 * Runnable that asks ListState whether the item is in any list and sets the favorite icon to
 * match. openFavoriteModal in ProductGridFragment attaches one to the add-to-list modal as its
 * pendingAction.
 */
package app.discover;

import app.api.ListState;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;

public class FavoriteStatusRefresher implements Runnable {
        public final BBXFavoriteImageView favoriteView;
        public final BBXFeedItem item;

        public FavoriteStatusRefresher(ProductGridFragment productGridFragment, BBXFavoriteImageView favorite, BBXFeedItem val) {
            this.favoriteView = favorite;
            this.item = val;
        }

        @Override
        public void run() {
            // The icon is updated only when a view was given. The item is always dereferenced, so
            // it must not be null.
            if (favoriteView != null) {
                favoriteView.setIsFavorite(ListState.isInAnyList(item.getIdentifier()));
            }
        }
    }
