package app.discover;

import android.view.View;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Click handler for the favourite icon; each click makes a new FavoriteLoginCallback, which either
 * shows the auth modal or opens the add-to-list modal directly.
 */
public class FavoriteClickListener implements View.OnClickListener {
    public final FeedItemBinder binder;
    public final BBXFavoriteImageView favoriteView;
    public final BBXFeedItem item;
    public final SimpleDraweeView image;

    public FavoriteClickListener(FeedItemBinder binder, BBXFavoriteImageView view, BBXFeedItem item, SimpleDraweeView image) {
        this.binder = binder;
        this.favoriteView = view;
        this.item = item;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        FavoriteLoginCallback callback = new FavoriteLoginCallback(this);
        boolean needsSignIn = binder.getNavigationActivity().needsSignIn();

        if (!needsSignIn) {
            callback.showLogin();
        } else {
            callback.onAuthenticated();
        }
    }
}
