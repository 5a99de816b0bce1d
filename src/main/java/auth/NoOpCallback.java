/*
 * Accepts and ignores both outcomes of a request; used for the email opt-in update sent after
 * sign-up.
 */
package auth;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class NoOpCallback extends ApiCallback<Void> {
    public NoOpCallback(SessionCallback parent) {
    }

    @Override
    public void failure(ApiError error) {
       // Do Nothing
    }

    @Override
    public void success(Void aVoid, Response response) {
        // Do Nothing
    }
}
