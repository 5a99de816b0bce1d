/*
 * Shows an app notification in a menu item once the request succeeds. The notification is set on
 * the view, and the view is registered as a handler on it. A failed request or null data changes
 * nothing.
 */
package app.menu;

import com.calvitec.calvitec.models.general.AppNotification;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import app.ui.widgets.MenuItemView;

public class NotificationCallback extends ApiCallback {

    public final MenuItemView notificationView;

    public NotificationCallback(final MenuFragment fragment, MenuItemView notificationView) {
        this.notificationView = notificationView;
    }

    @Override
    public void failure(ApiError error) {

    }

    @Override
    public void success(Object data, Response response) {
        AppNotification an = (AppNotification) data;
        // A null notification skips both calls, so the view keeps its previous state.
        if(an != null) {
            notificationView.setNotification(an);
            an.addHandler(notificationView);
        }
    }
}
