package auth;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.controllers.SessionManager;

import app.maintenance.MultiTaskCallback;
import app.ui.widgets.CountryPickerView;

import c8.RecaptchaApi;
import c8.RecaptchaClient;

import g8.TaskExecutors;

import java.util.concurrent.Executor;

/**
 * Handles every sign-in screen click; action picks it: 0 password visibility, 1 close, 2 sign in,
 * 3 forgot password, anything else adds the picker view.
 */
public final class LoginClickHandler
  implements View.OnClickListener
{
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
      if (localSignInFragment.showHideText.getText().equals(localSignInFragment.getString(R.string.show)))
      {
        localSignInFragment.showHideIcon.setImageDrawable(localSignInFragment.getResources().getDrawable(R.drawable.eye_icon_visible));
        localSignInFragment.showHideText.setText(localSignInFragment.getString(R.string.hide));
        localSignInFragment.passwordInput.setInputType(144);
      }
      else
      {
        localSignInFragment.showHideIcon.setImageDrawable(localSignInFragment.getResources().getDrawable(R.drawable.eye_icon_hidden));
        localSignInFragment.showHideText.setText(localSignInFragment.getString(R.string.show));
        localSignInFragment.passwordInput.setInputType(129);
      }
      EditText localEditText = localSignInFragment.passwordInput;
      // Changing the input type can move the caret, so it is put back at the end of the password.
      localEditText.setSelection(localEditText.getText().length());
      return;
    case 1: 
      if (localSignInFragment.getActivity() instanceof LoginActivity) {
        // The modal is closed through whichever activity hosts the fragment.
        localSignInFragment.getLoginActivity().closeModal("modal.login");
      } else {
        localSignInFragment.getHostActivity().closeModal("modal.login");
      }
      localSignInFragment.hideKeyboard();
      if (localSignInFragment.finishOnClose) {
        localSignInFragment.getActivity().finish();
      }
      return;
    case 3: 
      localSignInFragment.showForgotPasswordModal();
      return;
    case 2: 
      localSignInFragment.hideKeyboard();
      String str1 = localSignInFragment.emailInput.getText().toString();
      String str2 = localSignInFragment.passwordInput.getText().toString();
      // Both fields are checked trimmed, so a spaces-only password is rejected, but the untrimmed
      // values are what get passed on.
      if ((Patterns.EMAIL_ADDRESS.matcher(str1.trim()).matches()) && (str2.trim().length() > 0))
      {
        // The old session is dropped before the captcha runs, so it is gone even if this attempt
        // then fails.
        SessionManager.getInstance(localSignInFragment.getContext()).clearSession();
        if (localSignInFragment.getActivity() instanceof LoginActivity) {
          localSignInFragment.getLoginActivity().showLoading(localSignInFragment.getResources().getString(R.string.sign_in_loading_subtitle));
        } else {
          localSignInFragment.getHostActivity().showLoading(localSignInFragment.getResources().getString(R.string.sign_in_loading_subtitle));
        }
        if (localSignInFragment.getActivity() != null)
        {
          FragmentActivity localFragmentActivity = localSignInFragment.getActivity();
          // the actual sign-in request is sent once the captcha token arrives
          com.google.android.gms.tasks.c_2<RecaptchaApi.RecaptchaResponse> localTask = new RecaptchaClient(localFragmentActivity)
            .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");
          CaptchaSuccessCallback localCaptchaSuccessCallback = new CaptchaSuccessCallback(localSignInFragment, str1, str2);
          com.google.android.gms.tasks.f_2 localTaskImpl = (com.google.android.gms.tasks.f_2)localTask;
          // Both listeners get the main-thread executor because their results update the
          // fragment's views.
          Executor localExecutor = TaskExecutors.MAIN_THREAD;
          localTaskImpl.f(localExecutor, localCaptchaSuccessCallback);
          localTaskImpl.d(localExecutor, new CaptchaCallback(localSignInFragment));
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
    default: 
      // A wrap-content view (-2) centred in the parent (rule 13), added above every existing
      // child.
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams.addRule(13);
      localSignInFragment.captchaView = new CountryPickerView(paramView.getContext());
      localSignInFragment.captchaView.setLayoutParams(localLayoutParams);
      localSignInFragment.captchaView.setSelectionRunnable(new MultiTaskCallback(localSignInFragment));
      localSignInFragment.rootLayout.addView(localSignInFragment.captchaView, localSignInFragment.rootLayout.getChildCount());
      // 8 is View.GONE; the sign-in button stays hidden while the picker is showing.
      localSignInFragment.signInButton.setVisibility(8);
      localSignInFragment.hideKeyboard();
      return;
    }
  }
}
