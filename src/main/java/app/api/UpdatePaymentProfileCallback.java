/*
 * Applies a successful payment profile update to the locally stored profile, using the same map of
 * changes the caller supplied, then hands the whole shared profile list to the caller; failures
 * are forwarded unchanged.
 */
package app.api;

import network.ApiError;

import com.calvitec.calvitec.models.general.BBXCallback;

import java.util.HashMap;

import retrofit2.Response;

public class UpdatePaymentProfileCallback extends BBXCallback<Object> {

    public final Integer profileId;
    public final BBXCallback callback;
    public final HashMap updates;


    public UpdatePaymentProfileCallback(Integer id, HashMap updates, BBXCallback cb){
        this.profileId = id;
        this.updates = updates;
        this.callback = cb;
    }

    @Override
    public void failure(ApiError apiError) {
        if (this.callback != null) {
            this.callback.failure(apiError);
        }
    }

    @Override
    public void success(Object o, Response response) {
        // The local copy changes only after the server accepts the update, so a failed request
        // leaves it untouched.
        PaymentProfileManager
                .paymentProfiles
                .getPaymentProfile(this.profileId)
                .updatePaymentProfile(this.updates);

        if (this.callback != null) {
            // The caller receives the full profile list, not the single updated profile.
            this.callback.success(PaymentProfileManager.paymentProfiles, response);
        }
    }
}
