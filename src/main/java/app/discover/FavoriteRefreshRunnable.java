/*
 * When run, brings a favorite icon back in line with list membership: it asks ListState whether
 * the item's identifier is in any list and sets the icon to match.
 */
package app.discover;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;

import app.api.ListState;

public class FavoriteRefreshRunnable implements Runnable {
    public final BBXFavoriteImageView view;
    public final BBXFeedItem item;

    public FavoriteRefreshRunnable(FeedItemBinder binder, BBXFavoriteImageView view, BBXFeedItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        // A null view is skipped. When the view is set, item is assumed non-null.
        if (this.view != null) {
            boolean isFavorite = ListState.isInAnyList(this.item.getIdentifier());
            this.view.setIsFavorite(isFavorite);
        }
    }
}
