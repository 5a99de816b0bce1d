/*
 * Stores the payment profiles returned by the server on the settings fragment and redraws the
 * payment methods.
 */
package app.account.settings;

import network.ApiError;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;

import retrofit2.Response;

public class PaymentProfilesCallback extends BBXCallback<PaymentProfileCollection> {

    public final AccountSettingsFragment fragment;

    public PaymentProfilesCallback(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * On failure the previously loaded profiles stay in place and nothing is redrawn.
     */
    @Override
    public void failure(ApiError error) {
        // NO-OP
    }

    @Override
    public void success(PaymentProfileCollection collection, Response response) {
        // A null collection or a null profile list is ignored, so the fragment's existing list is
        // never replaced by null.
        if (collection != null && collection.getPaymentProfiles() != null) {
            fragment.paymentProfiles = collection.getPaymentProfiles();
            fragment.renderPaymentMethods();
        }
    }
}
