package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileForm;

import java.util.concurrent.Executor;

import app.api.PaymentProfileManager;

/**
 * Click handler for the add-card submit button. Depending on the form state, it either collapses
 * the form or starts a captcha-gated save.
 */
public class PaymentSubmitListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public PaymentSubmitListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        SettingsPaymentProfileForm form = fragment.addCardForm;

        if (form != null) {

            // When canSave(null) is true, the form is hidden and reset without any network call.
            // Only the else branch can submit.
            if (form.canSave(null)) {

                fragment.addNewCardButton.setVisibility(View.VISIBLE);
                fragment.addCardForm.setVisibility(View.GONE);
                fragment.addCardForm.resetForm(false);
                fragment.hideKeyboard();

            } else {

                if (fragment.addCardForm.isValidForSave(null)) {
                    // The loading screen is shown before the captcha starts, so it is already up
                    // when either captcha listener fires.
                    fragment.getNavigationActivity().showScreenLoading(fragment.getStringSafe(R.string.default_loading));

                    // With no attached activity, no captcha is requested and no save happens.
                    if (fragment.getActivity() != null) {
                        // Verify the user with a captcha before saving the payment profile.
                        com.google.android.gms.tasks.c_2<c8.d_2.a_2> captchaTask = new c8.e_2(fragment.getActivity())
                            .b("YOUR_RECAPTCHA_SITE_KEY");
                        g8.d_2 successListener = new g8.d_2() {
                            @Override
                            public void onSuccess(Object response) {
                                String userResponseToken = ((c8.d_2.a_2) response).h();
                                // An empty token skips the save entirely, and no message is shown.
                                if (!userResponseToken.isEmpty()) {
                                    PaymentProfileManager.savePaymentProfile(fragment.addCardForm, null, AccountSettingsFragment.createPaymentCallback(fragment, null), userResponseToken);
                                }
                            }
                        };
                        com.google.android.gms.tasks.f_2<c8.d_2.a_2> captchaTaskImpl = (com.google.android.gms.tasks.f_2) captchaTask;
                        Executor executor = g8.f_2.a;
                        // Success and failure listeners share one executor. The token is passed as
                        // the last argument to savePaymentProfile.
                        captchaTaskImpl.f(executor, successListener);
                        captchaTaskImpl.d(executor, new g8.c_2() {
                            @Override
                            public void c(Exception exception) {
                                fragment.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
                            }
                        });
                    }
                }
            }
        }
    }
}
