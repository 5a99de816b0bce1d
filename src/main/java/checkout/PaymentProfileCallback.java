/*
 * Receives the result of creating a card from the checkout payment form. Success logs an event and
 * passes the new profile's id to the form's setPayment; failure logs the error, re-enables Done
 * and shows a message. Both skip the UI work when the form is detached.
 */
package checkout;

import network.ApiError;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;

import retrofit2.Response;

/**
 * Receives the card created from the checkout payment form and sets it as the cart's payment.
 */
public class PaymentProfileCallback extends BBXCallback<PaymentProfile> {
    /**
     * The payment screen whose submit started the card creation.
     */
    public final PaymentDetailsFragment form;

    public PaymentProfileCallback(PaymentDetailsFragment form) {
        this.form = form;
    }

    @Override
    public void success(PaymentProfile paymentProfile, Response response) {
        // The event is logged before the attachment check, so it is recorded even when the screen
        // is gone.
        EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - backend 2of2 started", null, null);
        if (form.getActivity() != null) {
            form.setPayment(paymentProfile.getPaymentProfileId());
        }
    }

    @Override
    public void failure(ApiError error) {
        EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - backend 1of2 failed", error, null);
        if (form.getActivity() != null) {
            // Re-enables the Done button that submit disabled before the reCAPTCHA check.
            form.setDoneEnabled(true);
            form.showCodedMessage(error, R.string.error_capitalized, R.string.payment_details_submission_issue);
        }
    }
}
