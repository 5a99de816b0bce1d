/*
 * Handles a tap on the larger favorite tap area of a product cell. If the user is signed in, it
 * opens the add-to-list modal for the item at once. Otherwise it asks the navigation activity to
 * show the sign-in modal. Both paths go through one AuthCallback that is invoked directly during
 * the click.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import app.maintenance.AuthCallback;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FavoriteTapListener implements View.OnClickListener {
    public final BBXFavoriteImageView favoriteView;
    public final BBXFeedItem item;
    public final SimpleDraweeView imageView;
    public final ProductGridFragment fragment;

    public FavoriteTapListener(ProductGridFragment productGridFragment, BBXFavoriteImageView favorite, BBXFeedItem val, SimpleDraweeView image) {
        this.fragment = productGridFragment;
        this.favoriteView = favorite;
        this.item = val;
        this.imageView = image;
    }

    @Override
    public void onClick(View view) {
        final NavigationActivity navigationActivity = fragment.getNavigationActivity();
        // The fields are copied into final locals so the anonymous callback can capture them.
        final ProductGridFragment fragmentLoc = fragment;
        final BBXFavoriteImageView favoriteViewLoc = favoriteView;
        final BBXFeedItem itemLoc = item;
        final SimpleDraweeView imageViewLoc = imageView;
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onProceed() {
                // The callback stored on the application instance is cleared before the modal
                // opens.
                BBXApplication.instance.analytics = null;
                ProductGridFragment.openFavoriteModal(fragmentLoc, favoriteViewLoc, itemLoc, imageViewLoc);
            }

            @Override
            public void onAuthRequired() {
                // Leaves this callback on the application instance until onProceed sets the field
                // back to null.
                BBXApplication.instance.analytics = this;
                fragmentLoc.getNavigationActivity().showAuthModal();
            }
        };

        // Both branches run synchronously inside this click, with no network call.
        boolean signedIn = navigationActivity.isSignedIn();

        if (!signedIn) {
            authCallback.onAuthRequired();
        } else {
            authCallback.onProceed();
        }
    }
}
