/*
 * Handles taps on the area around a product's favorite icon and follows the same route as the icon
 * itself. Signed-out users get the auth modal through TapHelperLoginCallback. Signed-in users go
 * straight to the add-to-list modal.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class TapHelperClickListener implements View.OnClickListener {
    public final FeedItemBinder binder;
    public final BBXFavoriteImageView favoriteView;
    public final BBXFeedItem item;
    public final SimpleDraweeView image;

    public TapHelperClickListener(FeedItemBinder binder, BBXFavoriteImageView view, BBXFeedItem item, SimpleDraweeView image) {
        this.binder = binder;
        this.favoriteView = view;
        this.item = item;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        // A new callback is made on each tap, so the callback stored for login always holds this
        // listener's item and views.
        TapHelperLoginCallback callback = new TapHelperLoginCallback(this);
        boolean signedIn = binder.getNavigationActivity().isSignedIn();
        if (!signedIn) {
            callback.showLogin();
        } else {
            callback.onAuthenticated();
        }
    }
}
