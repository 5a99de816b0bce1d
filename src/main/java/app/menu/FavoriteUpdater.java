/*
 * Sets a favorite icon from whether the feed item's identifier appears in any list that ListState
 * knows.
 */
package app.menu;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;

import app.api.ListState;

public class FavoriteUpdater implements Runnable {
	public final BBXFavoriteImageView favoriteView;
	public final BBXFeedItem feedItem;

	/**
	 * The fragment argument is accepted but not stored.
	 */
	public FavoriteUpdater(SearchResultsFragment searchResultsFragment, BBXFavoriteImageView favoriteImageView, BBXFeedItem feedItem) {
		this.favoriteView = favoriteImageView;
		this.feedItem = feedItem;
	}

	@Override
	public void run() {
		// A null view is skipped, but feedItem must be non-null.
		if (favoriteView != null) {
			favoriteView.setIsFavorite(ListState.isInAnyList(feedItem.getIdentifier()));
		}
	}
}
