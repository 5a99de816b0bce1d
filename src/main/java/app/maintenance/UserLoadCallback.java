/*
 * API callback for a user request. On success it posts a SessionResetRunnable to the given handler
 * to run 400 ms later, and that runnable reads the activity, loading flag, source and target from
 * this object. Failures are only printed.
 */
package app.maintenance;

import network.ApiError;

import network.ApiCallback;

import android.os.Handler;


import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.user.BBXUser;

import retrofit2.Response;

public class UserLoadCallback extends ApiCallback
{
    public final NavigationActivity activity;
    public final Handler handler;
    public final boolean loading;
    public final String source;
    public final String target;
    
    public UserLoadCallback(final NavigationActivity activity, final Handler handler, final boolean loading, final String source, final String target) {
        this.activity = activity;
        this.handler = handler;
        this.loading = loading;
        this.source = source;
        this.target = target;
    }
    
    @Override
    public void failure(final ApiError apiError) {
        apiError.printStackTrace();
    }
    
    @Override
    public void success(final Object result, final Response response) {
        // The user is cast but not otherwise used; a result of any other type throws
        // ClassCastException here.
        final BBXUser bbxUser = (BBXUser) result;
        this.handler.postDelayed(new SessionResetRunnable(this), 400L);
    }
}
