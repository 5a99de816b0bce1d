/*
 * Shows or hides a menu item when a box collection request returns. The item is visible when the
 * collection has at least one box, or when it is empty but the signed-in user is an active
 * subscriber, and it is gone otherwise. A failed request or a null collection leaves the item's
 * visibility unchanged.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import app.ui.widgets.MenuItemView;

public class BoxCollectionCallback extends ApiCallback {

    public final MenuItemView view;

    public BoxCollectionCallback(MenuFragment fragment, MenuItemView view) {
        this.view = view;
    }

    @Override
    public void failure(ApiError error) {
    }

    @Override
    public void success(Object data, Response response) {
        BBXBoxCollection boxCollection = (BBXBoxCollection) data;
        // A null result skips every branch, so the view keeps whatever visibility it had before.
        if(boxCollection != null) {
            if(boxCollection.getBoxes().size() > 0) {
                view.setVisibility(View.VISIBLE);

            } else {
                // An empty collection falls back to the subscription check; with no signed-in user
                // the item is hidden.
                BBXUser user = UserSession.getUser();
                if (user != null && user.isActiveSubscriber()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
