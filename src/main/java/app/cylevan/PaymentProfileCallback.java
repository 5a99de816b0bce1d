/*
 * Receives the user's payment profiles for ChargeHistoryFragment. The profile whose rebillable
 * subscriptions include ChallengeLauncher.getGenderCode() becomes the fragment's active profile,
 * and the fragment's views are then refreshed.
 */
package app.cylevan;

import network.ApiError;

import app.helpers.ChallengeLauncher;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;

import retrofit2.Response;

public class PaymentProfileCallback extends BBXCallback<PaymentProfileCollection> {
    public final ChargeHistoryFragment owner;

    public PaymentProfileCallback(ChargeHistoryFragment owner){
        this.owner = owner;
    }

    @Override
    public void success(PaymentProfileCollection paymentProfileCollection, Response response) {
        if (paymentProfileCollection != null) {
            // The loop does not stop at a match, so when several profiles match, the last one
            // wins. With no match the previous activePaymentProfile is kept, but the views are
            // still refreshed.
            for (PaymentProfile paymentProfile : paymentProfileCollection.getPaymentProfiles()) {
                if (paymentProfile.getRebillableSubscriptionIds() != null && paymentProfile.getRebillableSubscriptionIds().contains(ChallengeLauncher.getGenderCode())) {
                    this.owner.activePaymentProfile = paymentProfile;
                }
            }
            ChargeHistoryFragment.refreshViews(this.owner);
        }
    }

    @Override
    public void failure(ApiError apiError) {
    }
}
