/*
 * Shows or hides the view held by a MenuFragment.VisibilityHolder when a box collection request
 * returns. It reads the view from the holder only when the response arrives and does nothing if it
 * is null at that point. A null or empty collection falls back to the user's active subscription,
 * and failures leave the view untouched.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;

import network.ApiCallback;
import network.ApiError;
import reporting.ErrorReporter;
import retrofit2.Response;

public class BoxCollectionVisibilityCallback extends ApiCallback {

    public final MenuFragment.VisibilityHolder holder;

    public BoxCollectionVisibilityCallback(MenuFragment.VisibilityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void failure(ApiError error) {
    }

    @Override
    public void success(Object data, Response response) {
        BBXBoxCollection boxCollection = (BBXBoxCollection) data;
        // The holder is read at response time, so a view cleared in the meantime makes this a
        // no-op.
        if(this.holder.view != null) {
            try {
                // Unlike BoxCollectionCallback, a null collection is handled like an empty one and
                // goes to the subscription check.
                if (boxCollection != null && boxCollection.getBoxes().size() > 0) {
                    this.holder.view.setVisibility(View.VISIBLE);
                } else {
                    BBXUser user = UserSession.getUser();
                    if (user.isActiveSubscriber()) {
                        this.holder.view.setVisibility(View.VISIBLE);
                    } else {
                        this.holder.view.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any exception raised while deciding is reported through ErrorReporter, not
                // passed to the caller.
                ErrorReporter.getInstance().report(e);
            }
        }
    }
}
