/*
 * Handles taps on the sign-up form and picks its branch by the action index fixed at construction.
 * Index 0 toggles password visibility, 1 closes the form, 2 checks consent, email and password and
 * starts the reCAPTCHA check, 3 overlays the country picker, and any other index opens the privacy
 * policy. For action 2 the form values are captured into CaptchaSignUpCallback, which runs on
 * success, while CaptchaCallback2 handles failure.
 */
package auth;

import android.net.Uri;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.controllers.Region;

import com.google.android.gms.safetynet.SafetyNet;
import app.helpers.ChallengeLauncher;
import com.google.android.gms.tasks.TaskExecutors;
import app.ui.widgets.CountryPickerView;

public final class SignUpClickListener
        implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                // The current state is read from the label: matching the show string means the
                // password is masked now, so this tap reveals it.
                if (owner.passwordVisibilityText.getText().equals(owner.getResourceString(R.string.show))) {
                    owner.passwordVisibilityImage.setImageDrawable(owner.getResources().getDrawable(R.drawable.eye_icon_visible));
                    owner.passwordVisibilityText.setText(owner.getResourceString(R.string.hide));
                    owner.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    owner.passwordVisibilityImage.setImageDrawable(owner.getResources().getDrawable(R.drawable.eye_icon_hidden));
                    owner.passwordVisibilityText.setText(owner.getResourceString(R.string.show));
                    owner.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                owner.passwordField.setSelection(owner.passwordField.getText().length());
                break;
            case 1:
                // The modal tag is the same in both hosts; only the activity getter differs.
                if (owner.getActivity() instanceof LoginActivity) {
                    owner.getLoginActivity().hideModal("modal.sign.up");
                } else {
                    owner.getNavigationActivity().hideModal("modal.sign.up");
                }
                owner.hideKeyboard();
                // With finishOnSuccess set, dismissing the form also finishes the host activity.
                if (owner.finishOnSuccess) {
                    owner.getActivity().finish();
                }
                break;
            case 2:
                owner.hideKeyboard();

                boolean gave_consent;
                // US users count as consenting, which matches updateConsentView hiding the consent
                // section there.
                if (Region.isUs()) {
                    gave_consent = true;
                } else {
                    RadioGroup rb = owner.rootLayout.findViewById(R.id.consentRadioGroup);
                    int rbSelectedId = rb.getCheckedRadioButtonId();
                    // -1 is RadioGroup's value for no selection, and break leaves the switch with
                    // the error shown and nothing sent. Otherwise only the consentYes button gives
                    // true.
                    if (rbSelectedId == -1) {
                        String message = owner.getStringSafe(R.string.gdpr_consent_option_not_selected);
                        ChallengeLauncher.showErrorModal(owner.getMainActivity(), "", message, null);
                        break;
                    }
                    gave_consent = (rbSelectedId == R.id.consentYes);
                }
                final String firstName = owner.firstNameField.getText().toString();
                final String lastName = owner.lastNameField.getText().toString();
                final String email = owner.emailField.getText().toString();
                final String password = owner.passwordField.getText().toString();
                // Trimming applies only to the check: a password of "  " fails and " a" passes.
                // The untrimmed email and password are what get sent.
                if (Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() && password.trim().length() > 0) {
                    // Loading is shown first, and every captcha, session and config failure path
                    // later closes it with hideLoadingModal.
                    if (owner.getActivity() instanceof LoginActivity) {
                        owner.getLoginActivity().showFullScreenLoading(owner.getResources().getString(R.string.sign_up_loading_subtitle));
                    } else {
                        owner.getNavigationActivity().showScreenLoading(owner.getResources().getString(R.string.sign_up_loading_subtitle));
                    }
                    if (owner.getActivity() != null) {
                        // Both reCAPTCHA listeners run on the main thread because they update the
                        // fragment's views.
                        SafetyNet.getClient(owner.getActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY").addOnSuccessListener(TaskExecutors.MAIN_THREAD, new CaptchaSignUpCallback(owner, email, password, firstName, lastName, gave_consent)).addOnFailureListener(TaskExecutors.MAIN_THREAD, new CaptchaCallback2(owner, 0));
                    }
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                    owner.showMessage(R.string.sign_up_bad_email_title, R.string.sign_up_bad_email_body);
                } else {
                    owner.showMessage(R.string.sign_up_no_password_title, R.string.sign_up_no_password_body);
                }
                break;
            case 3:
                final RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                localLayoutParams.addRule(13);
                owner.captchaView = new CountryPickerView(view.getContext());
                owner.captchaView.setLayoutParams(localLayoutParams);
                owner.captchaView.setSelectionRunnable(new CaptchaCallback2(owner, 1));
                // Adding at index getChildCount places the picker after every other child, so it
                // draws on top.
                owner.rootLayout.addView(owner.captchaView, owner.rootLayout.getChildCount());
                // The button stays hidden until the picker closes through a selection in
                // CaptchaCallback2 or through popBackFragment.
                owner.signUpButton.setVisibility(View.GONE);
                owner.hideKeyboard();
                break;
            default:
                String[] privacyUris = owner.getResources().getStringArray(R.array.privacy_policy_url);
                // Spain uses the second URL in the array, and every other region uses the first.
                String privacyUri = Region.isSpain() ? privacyUris[1] : privacyUris[0];
                Uri website_uri = Uri.parse(privacyUri);
                android.content.Intent privacyChooser = new android.content.Intent(android.content.Intent.ACTION_VIEW, website_uri);
                owner.startActivity(privacyChooser);
                break;
            }
    }

    /**
     * Chooses the onClick branch; SignUpFragment passes 0 to 4, and any value outside 0 to 3 opens
     * the privacy policy.
     */
    public final int action;
    public final SignUpFragment owner;

    public SignUpClickListener(SignUpFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }    
}
