/*
 * Handles the reply to setting a payment profile as the default for a subscription. Success
 * records this in the shared PaymentProfileManager list. Both outcomes call decrementPending with
 * the option id and caller callback, so a failure is not passed on as a failure here.
 */
package app.api;

import network.ApiError;

import com.calvitec.calvitec.models.general.BBXCallback;

import retrofit2.Response;

public class SetDefaultSubscriptionCallback extends BBXCallback<Object> {

    public final BBXCallback callback;
    public final Integer profileId;
    public final String subscriptionProfile;
    public final int optionId;

    public SetDefaultSubscriptionCallback(Integer profileId, String subscriptionProfile, int optionId, BBXCallback cb){
        this.profileId = profileId;
        this.subscriptionProfile = subscriptionProfile;
        this.optionId = optionId;
        this.callback = cb;
    }

    @Override
    public void failure(ApiError apiError) {
        // A failure only counts down and leaves the stored profiles unchanged.
        PaymentProfileManager.decrementPending(this.optionId, this.callback);
      }

    @Override
    public void success(Object o, Response response) {
        // Stored before decrementPending runs, so whatever that call triggers sees the new
        // default.
        PaymentProfileManager
                .paymentProfiles
                .setDefaultSubscriptionProfile(this.profileId, this.subscriptionProfile);

        PaymentProfileManager.decrementPending(this.optionId, this.callback);
      }
}
