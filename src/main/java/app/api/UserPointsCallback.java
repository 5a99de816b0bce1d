/*
 * Stores a fetched user's point balance in the session's cachedCode and the given calendar's time
 * in cachedTime. The time is set even when the body is null, and a failure changes nothing.
 */
package app.api;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.Calendar;

public class UserPointsCallback extends ApiCallback<BBXUser> {
    public final UserSession controller;
    public final Calendar calendar;

    public UserPointsCallback(UserSession controller, Calendar calendar) {
        this.controller = controller;
        this.calendar = calendar;
    }

    @Override
    public void success(BBXUser returnValue, Response response) {
        controller.cachedTime = calendar.getTime();

        if (returnValue != null) {
            controller.cachedCode = returnValue.getPointBalance();
        }
    }

    @Override
    public void failure(ApiError error) {}
}
