/*
 * Handles a tap on a product's favorite control from one of two hosts and requires sign-in before
 * the add-to-list flow runs. The constructor decides the path: the binder constructor leaves
 * fragment null, the grid constructor leaves binder null, and onClick branches on fragment. When
 * the user is signed out, either path stores a pending auth callback in the application instance's
 * analytics field before showing the auth modal. Proceeding clears that field.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import app.maintenance.AuthCallback;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FavoriteClickListener implements View.OnClickListener {
    public final FeedItemBinder binder;
    public final BBXFavoriteImageView favoriteView;
    public final BBXFeedItem item;
    public final SimpleDraweeView image;
    public final ProductGridFragment fragment;

    public FavoriteClickListener(FeedItemBinder binder, BBXFavoriteImageView view, BBXFeedItem item, SimpleDraweeView image) {
        this.binder = binder;
        this.favoriteView = view;
        this.item = item;
        this.image = image;
        this.fragment = null;
    }

    public FavoriteClickListener(ProductGridFragment productGridFragment, BBXFavoriteImageView favorite, BBXFeedItem val, SimpleDraweeView image) {
        this.binder = null;
        this.fragment = productGridFragment;
        this.favoriteView = favorite;
        this.item = val;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        // Grid path. binder is null here, so the binder branch below must not run.
        if (fragment != null) {
            onGridClick();
            return;
        }
        FavoriteLoginCallback callback = new FavoriteLoginCallback(this);
        boolean signedIn = binder.getNavigationActivity().isSignedIn();

        if (!signedIn) {
            callback.showLogin();
        } else {
            callback.onAuthenticated();
        }
    }

    public void onGridClick() {
        final NavigationActivity navigationActivity = fragment.getNavigationActivity();
        // The fields are copied into final locals, and the anonymous callback captures those
        // locals.
        final ProductGridFragment fragmentLoc = fragment;
        final BBXFavoriteImageView favoriteViewLoc = favoriteView;
        final BBXFeedItem itemLoc = item;
        final SimpleDraweeView imageViewLoc = image;
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onProceed() {
                BBXApplication.instance.analytics = null;
                ProductGridFragment.openFavoriteModal(fragmentLoc, favoriteViewLoc, itemLoc, imageViewLoc);
            }

            @Override
            public void onAuthRequired() {
                // Here this is the anonymous callback, not the listener, so the callback is what
                // stays stored while the auth modal is open.
                BBXApplication.instance.analytics = this;
                fragmentLoc.getNavigationActivity().showAuthModal();
            }
        };

        boolean signedIn = navigationActivity.isSignedIn();

        if (!signedIn) {
            authCallback.onAuthRequired();
        } else {
            authCallback.onProceed();
        }
    }
}
