/*
 * Serves as the click listener for the sign-in screen, with the action code given at construction
 * choosing the behaviour: 0 flips password visibility, 1 closes the login modal, 2 validates input
 * and starts sign-in, 3 opens the forgot-password modal, and any other code shows a picker view.
 * Submitting first runs a reCAPTCHA check whose success and failure listeners,
 * CaptchaSuccessCallback and CaptchaCallback, run on the main thread. Every view and flag this
 * class reads or changes belongs to the shared SignInFragment.
 */
package auth;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.controllers.UserSession;

import app.maintenance.MultiTaskCallback;
import app.ui.widgets.CountryPickerView;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public final class LoginClickHandler
  implements View.OnClickListener
{
  /**
   * Selects the branch taken in onClick and is fixed per instance, so each clickable view gets its
   * own handler.
   */
  public final int action;
  public final SignInFragment fragment;
  
  public LoginClickHandler(SignInFragment paramSignInFragment, int paramInt)
  {
    this.action = paramInt;
    this.fragment = paramSignInFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    SignInFragment localSignInFragment = this.fragment;
    switch (this.action)
    {
    case 0: 
      // toggles the password between plain text (144) and masked (129)
      if (localSignInFragment.passwordVisibilityText.getText().equals(localSignInFragment.getString(R.string.show)))
      {
        // The label text doubles as the visibility state: while it reads the show string the
        // password is masked, so this branch reveals it and relabels the toggle to hide.
        localSignInFragment.passwordVisibilityImage.setImageDrawable(localSignInFragment.getResources().getDrawable(R.drawable.eye_icon_visible));
        localSignInFragment.passwordVisibilityText.setText(localSignInFragment.getString(R.string.hide));
        localSignInFragment.passwordField.setInputType(145);
      }
      else
      {
        localSignInFragment.passwordVisibilityImage.setImageDrawable(localSignInFragment.getResources().getDrawable(R.drawable.eye_icon_hidden));
        localSignInFragment.passwordVisibilityText.setText(localSignInFragment.getString(R.string.show));
        localSignInFragment.passwordField.setInputType(129);
      }
      EditText localEditText = localSignInFragment.passwordField;
      // Moves the caret back to the end after the input type changes, so typing continues after
      // the last character.
      localEditText.setSelection(localEditText.getText().length());
      return;
    case 1: 
      // The login modal is closed through whichever activity hosts the fragment: LoginActivity
      // directly, otherwise the host activity.
      if (localSignInFragment.getActivity() instanceof LoginActivity) {
        localSignInFragment.getLoginActivity().hideModal("modal.login");
      } else {
        localSignInFragment.getHostActivity().hideModal("modal.login");
      }
      localSignInFragment.hideKeyboard();
      // When the fragment was opened with finishOnSuccess, dismissing it also closes the whole
      // activity.
      if (localSignInFragment.finishOnSuccess) {
        localSignInFragment.getActivity().finish();
      }
      return;
    case 3: 
      localSignInFragment.showForgotPasswordModal();
      return;
    case 2: 
      localSignInFragment.hideKeyboard();
      String str1 = localSignInFragment.emailField.getText().toString();
      String str2 = localSignInFragment.passwordField.getText().toString();
      if ((Patterns.EMAIL_ADDRESS.matcher(str1.trim()).matches()) && (str2.trim().length() > 0))
      {
        // This happens before the captcha step, so the session is cleared even if the captcha or
        // the sign-in later fails.
        UserSession.getInstance(localSignInFragment.getContext()).clearSession();
        if (localSignInFragment.getActivity() instanceof LoginActivity) {
          localSignInFragment.getLoginActivity().showFullScreenLoading(localSignInFragment.getResources().getString(R.string.sign_in_loading_subtitle));
        } else {
          localSignInFragment.getNavigationActivity().showScreenLoading(localSignInFragment.getResources().getString(R.string.sign_in_loading_subtitle));
        }
        // The SafetyNet client is built from the activity, so the captcha request is only made
        // while the fragment is attached.
        if (localSignInFragment.getActivity() != null)
        {
          FragmentActivity localFragmentActivity = localSignInFragment.getActivity();
          // the actual sign-in request is sent once the captcha token arrives
          Task<SafetyNetApi.RecaptchaTokenResponse> localTask = SafetyNet.getClient(localFragmentActivity)
            .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");
          CaptchaSuccessCallback localCaptchaSuccessCallback = new CaptchaSuccessCallback(localSignInFragment, str1, str2);
          // Both listeners are posted to the main thread because they update fragment views.
          Executor localExecutor = TaskExecutors.MAIN_THREAD;
          localTask.addOnSuccessListener(localExecutor, localCaptchaSuccessCallback);
          localTask.addOnFailureListener(localExecutor, new CaptchaCallback(localSignInFragment));
        }
      }
      else if (!Patterns.EMAIL_ADDRESS.matcher(str1.trim()).matches())
      {
        localSignInFragment.showMessage(R.string.sign_in_bad_email_title, R.string.sign_in_bad_email_body);
      }
      else
      {
        localSignInFragment.showMessage(R.string.sign_in_no_password_title, R.string.sign_in_no_password_body);
      }
      return;
    // Any action code other than 0 to 3 lands here. It adds a new CountryPickerView on top of the
    // existing children of rootLayout, centred (-2 is WRAP_CONTENT, rule 13 is CENTER_IN_PARENT).
    // It stores the picker in captchaView and hides the sign-in button (8 is GONE).
    default: 
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams.addRule(13);
      localSignInFragment.captchaView = new CountryPickerView(paramView.getContext());
      localSignInFragment.captchaView.setLayoutParams(localLayoutParams);
      localSignInFragment.captchaView.setSelectionRunnable(new MultiTaskCallback(localSignInFragment));
      localSignInFragment.rootLayout.addView(localSignInFragment.captchaView, localSignInFragment.rootLayout.getChildCount());
      localSignInFragment.signInButton.setVisibility(8);
      localSignInFragment.hideKeyboard();
      return;
    }
  }
}
