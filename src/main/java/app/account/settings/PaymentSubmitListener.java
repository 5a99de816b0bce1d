/*
 * Handles the save button of the add card form. If canSave reports true, it closes and resets the
 * form. Otherwise, a form that passes isValidForSave shows a loading screen and requests a
 * reCAPTCHA token. The profile is saved with that token, and any captcha failure hides the loading
 * screen and shows a captcha error.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileForm;

import java.util.concurrent.Executor;

import app.api.PaymentProfileManager;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;

public class PaymentSubmitListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public PaymentSubmitListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        SettingsPaymentProfileForm form = fragment.addCardForm;

        // A missing form makes the click do nothing.
        if (form != null) {

            // When canSave returns true, the form is hidden and reset and the keyboard is closed.
            // No save request is sent in this branch.
            if (form.canSave(null)) {

                fragment.addNewCardButton.setVisibility(View.VISIBLE);
                fragment.addCardForm.setVisibility(View.GONE);
                fragment.addCardForm.resetForm(false);
                fragment.hideKeyboard();

            } else {

                // A form that fails isValidForSave is left open with no loading screen.
                if (fragment.addCardForm.isValidForSave(null)) {
                    // The loading screen stays up until the save callback, the empty-token branch
                    // or the failure listener hides it.
                    fragment.getNavigationActivity().showScreenLoading(fragment.getStringSafe(R.string.default_loading));

                    // The SafetyNet client needs an activity.
                    if (fragment.getActivity() != null) {
                        // Verify the user with a captcha before saving the payment profile.
                        com.google.android.gms.tasks.Task<SafetyNetApi.RecaptchaTokenResponse> captchaTask = SafetyNet.getClient(fragment.getActivity())
                            .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");
                        // On success the token is passed to savePaymentProfile along with the form
                        // and the callback from createPaymentCallback.
                        OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> successListener = new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                            @Override
                            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                String userResponseToken = response.getTokenResult();
                                // An empty token skips the save, closes the loading screen and shows the captcha error.
                                if (!userResponseToken.isEmpty()) {
                                    PaymentProfileManager.savePaymentProfile(fragment.addCardForm, null, AccountSettingsFragment.createPaymentCallback(fragment, null), userResponseToken);
                                } else {
                                    fragment.getNavigationActivity().hideModal("modal.screen.loading");
                                    fragment.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
                                }
                            }
                        };
                        // Both listeners are registered on the main thread executor, because they
                        // touch views and the navigation activity.
                        Executor executor = TaskExecutors.MAIN_THREAD;
                        captchaTask.addOnSuccessListener(executor, successListener);
                        captchaTask.addOnFailureListener(executor, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // The failure path matches the empty-token path: hide the loading
                                // screen, then show the captcha error.
                                fragment.getNavigationActivity().hideModal("modal.screen.loading");
                                fragment.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
                            }
                        });
                    }
                }
            }
        }
    }
}
