/*
 * Saves a fetched VIP status in a shared static field, then passes the status or the error on to
 * the wrapped callback, which may be null.
 */
package app.api;

import com.calvitec.calvitec.models.user.VipStatus;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class VipStatusCallback extends ApiCallback<VipStatus> {
    public final ApiCallback callback;

    public VipStatusCallback(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(VipStatus status, Response original) {
        // Set before forwarding, so the callback can already read it.
        BrazeEmailUpdater.vipStatus = status;
        if (callback != null) {
            callback.success(status, original);
        }
    }

    @Override
    public void failure(ApiError error) {
        if (callback != null) {
            callback.failure(error);
        }
    }
}
