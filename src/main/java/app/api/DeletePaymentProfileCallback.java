/*
 * After the server confirms a deletion, tracks an event, removes the profile from the shared
 * PaymentProfileManager list and hands the remaining list to the caller. Failures are forwarded
 * without changing the list.
 */
package app.api;

import network.ApiError;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.general.BBXCallback;

import retrofit2.Response;

public class DeletePaymentProfileCallback extends BBXCallback<Object> {

    public final Integer profileId;
    public final BBXCallback callback;


    public DeletePaymentProfileCallback(Integer id, BBXCallback cb){
        this.profileId = id;
        this.callback = cb;
    }

    @Override
    public void failure(ApiError apiError) {
        if (this.callback != null) {
            this.callback.failure(apiError);
        }
    }

    @Override
    public void success(Object deleted, Response response) {
        EventTracker.trackEvent(IntegerUtils.toInteger(R.string.localytics_event_payment_method_deleted), "deleted", "payment_details");

        // The profile is found by the id kept at construction; the reply body is not read.
        PaymentProfileManager.paymentProfiles.removePaymentProfile(this.profileId);

        // make sure we actually have something to call otherwise this will null pointer
        if (this.callback != null) {
            // The caller receives the whole remaining profile list, not the deleted entry.
            this.callback.success(PaymentProfileManager.paymentProfiles, response);
        }
    }
}
