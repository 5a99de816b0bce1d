/*
 * Finishes the binder-side favorite flow. showLogin stores this callback in the application's
 * analytics field and opens the auth modal. onAuthenticated clears that field, resets the menu and
 * then opens the add-to-list modal.
 */
package app.discover;

import com.calvitec.calvitec.controllers.BBXApplication;

import app.maintenance.AuthCallback;

public class FavoriteLoginCallback implements AuthCallback {
    private final FavoriteClickListener listener;

    public FavoriteLoginCallback(FavoriteClickListener listener) {
        this.listener = listener;
    }

    public void showLogin() {
        BBXApplication.instance.analytics = this;
        // listener.binder must be non-null. FavoriteClickListener creates this callback only on
        // its binder path.
        listener.binder.getNavigationActivity().showAuthModal();
    }

    @Override
    public void onAuthenticated() {
        BBXApplication.instance.analytics = null;
        listener.binder.getNavigationActivity().resetMenu(false);
        FeedItemBinder.bindFavorite(listener.binder, listener.favoriteView, listener.item, listener.image);
    }
}
