package app.discover;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import app.maintenance.AuthCallback;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FavoriteClickListener implements View.OnClickListener {
    public final BBXFavoriteImageView favoriteView;
    public final BBXFeedItem item;
    public final SimpleDraweeView imageView;
    public final ProductGridFragment fragment;

    public FavoriteClickListener(ProductGridFragment productGridFragment, BBXFavoriteImageView favorite, BBXFeedItem val, SimpleDraweeView image) {
        this.fragment = productGridFragment;
        this.favoriteView = favorite;
        this.item = val;
        this.imageView = image;
    }

    /**
     * Fragment and view fields are copied into finals so the anonymous auth callback can capture
     * them.
     */
    @Override
    public void onClick(View view) {
        final NavigationActivity navigationActivity = fragment.getNavigationActivity();
        final ProductGridFragment fragmentLoc = fragment;
        final BBXFavoriteImageView favoriteViewLoc = favoriteView;
        final BBXFeedItem itemLoc = item;
        final SimpleDraweeView imageViewLoc = imageView;
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onProceed() {
                // Clears the app-wide callback slot before opening the modal.
                BBXApplication.instance.analytics = null;
                ProductGridFragment.openFavoriteModal(fragmentLoc, favoriteViewLoc, itemLoc, imageViewLoc);
            }

            @Override
            public void onAuthRequired() {
                // Stores this callback app-wide before the sign-in modal is shown.
                BBXApplication.instance.analytics = this;
                fragmentLoc.getNavigationActivity().showAuthModal();
            }
        };

        // Flow shared with FavoriteTapListener, which differs only in being attached to the tap
        // area around the star.
        boolean needsSignIn = navigationActivity.needsSignIn();

        if (!needsSignIn) {
            authCallback.onAuthRequired();
        } else {
            authCallback.onProceed();
        }
    }
}
