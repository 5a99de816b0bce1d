/*
 * Continues adding a credit card from checkout after a SafetyNet reCAPTCHA check. Every outcome
 * first re-enables the form's done control and logs an event. Only a success with a non-empty
 * token goes on to validate the form fields, build a string payload and send it to create a
 * payment profile, with PaymentProfileCallback receiving the result. Cancellation just logs, while
 * failure also shows a captcha error message.
 */
package checkout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;

import java.util.HashMap;

import app.api.AddPaymentProfileCallback;
import app.api.PaymentProfileManager;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Callbacks for CC recaptcha
 */
public final class CreditCardRecaptchaListener implements OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>, OnFailureListener, OnCanceledListener {
    /**
     * The form whose fields, cart and points flags are read, and where messages are shown.
     */
    public final PaymentDetailsFragment form;
    public CreditCardRecaptchaListener(PaymentDetailsFragment noIndexHack, int ignored) {
        form = noIndexHack;
    }

    @Override public void onSuccess(SafetyNetApi.RecaptchaTokenResponse captchaResult) {
        int noIndex = PaymentDetailsFragment.NO_INDEX;
        form.setDoneEnabled(true);
        EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - Recaptcha SUCCESS", null, null);
        String captchaToken = captchaResult.getTokenResult();
        // An empty token ends here silently, with the done control already re-enabled.
        if (captchaToken.isEmpty()) {
            return;
        }
        EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - UI check started", null, null);
        form.hideKeyboard();
        boolean usePoints = false;
        // When points are asked for but neither points option is offered, the message is shown,
        // yet the submission continues with use_points set to false.
        if (form.usePoints) {
            if (form.hasPointsOption || form.hasPointsAndCardOption) {
                usePoints = true;
            } else {
                form.showMessage(R.string.error_capitalized, R.string.payment_details_submission_issue);
            }
        }
        HashMap<String, String> payload = new HashMap<>();
        // The boolean is written as text, for example "true", since the payload holds only
        // strings.
        payload.put("use_points", String.valueOf(usePoints));
        // These are minimum lengths only, with no format check. A 16-digit number, a 3-digit CVV,
        // month "4" and year "27" pass; a 9-digit number or an empty year fails.
        if (TextLengthUtil.getTextLength(form.cardNumberField) >= 10 &&
                TextLengthUtil.getTextLength(form.cvvField) >= 3 &&
                TextLengthUtil.getTextLength(form.expMonthField) >= 1 &&
                TextLengthUtil.getTextLength(form.expYearField) >= 1) {
            BBXCart cart = form.cart;
            // The payload needs the billing address id, so a cart without billing stops with a
            // prompt instead of a request.
            if (cart != null && cart.getBillingAddress() != null) {
                EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - backend 1of2 started", null, null);
                payload.put("cc_number", form.cardNumberField.getText().toString());
                payload.put("cvv", form.cvvField.getText().toString());
                payload.put("cc_exp_month", form.expMonthField.getText().toString());
                payload.put("cc_exp_year", form.expYearField.getText().toString());
                payload.put("api_source", "android");
                payload.put("billing_address_id", form.cart.getBillingAddress().getIdentifier().toString());
                final PaymentProfileCallback listener = new PaymentProfileCallback(form);
                PaymentProfileCollection profiles = PaymentProfileManager.paymentProfiles;
                // The token from this reCAPTCHA result is sent along with the card data.
                payload.put("recaptcha_token", captchaToken);
                ApiFactory.createShopApi().createPaymentProfile(payload).enqueue(new AddPaymentProfileCallback(listener));
            } else {
                EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - UI check failed - missing billing", null, null);
                form.showMessage(R.string.almost_there_capitalized, R.string.payment_details_missing_billing);
            }
        } else {
            EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - UI check failed - missing CC info", null, null);
            form.showMessage(R.string.almost_there_capitalized, R.string.payment_details_missing_cc_info);
        }
    }

    @Override
    public void onCanceled() {
        final PaymentDetailsFragment paymentDetailsFragment = form;
        int noIndex = PaymentDetailsFragment.NO_INDEX;
        paymentDetailsFragment.setDoneEnabled(true);
        EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - Recaptcha cancelled", null, null);
    }

    @Override
    public void onFailure(Exception ex) {
        final PaymentDetailsFragment paymentDetailsFragment = form;
        int noIndex = PaymentDetailsFragment.NO_INDEX;
        paymentDetailsFragment.setDoneEnabled(true);
        EventTracker.getInstance().eventLogger.trackUIEvent("Adding CC from checkout - Recaptcha failed", ex, null);
        // Only failure shows a message; cancellation leaves the form silent.
        paymentDetailsFragment.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
    }

}
