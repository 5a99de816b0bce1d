/*
 * Makes the user returned by the server the session's current user and identifies it to analytics,
 * then passes it to an optional delegate.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;

import retrofit2.Response;

public class UserCallback extends ApiCallback {

    public final ApiCallback delegate;

    public UserCallback(ApiCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void failure(ApiError apiError) {
        if (delegate != null) delegate.failure(apiError);
    }

    @Override
    public void success(Object data, Response response) {
        BBXUser user = (BBXUser) data;
        // The session is set before the delegate runs, so the delegate already sees the new user
        // there.
        UserSession.instance.user = user;
        EventTracker.identifyUser(user, null);
        if (delegate != null) delegate.success(user, response);
    }
}
