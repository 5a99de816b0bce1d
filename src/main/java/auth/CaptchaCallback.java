/*
 * Handles a failed captcha check during sign-in by showing the captcha error message on the
 * sign-in fragment and then dismissing its loading modal.
 */
package auth;

import com.calvitec.calvitec.R;

import com.google.android.gms.tasks.OnFailureListener;

public class CaptchaCallback
  implements OnFailureListener
{
  public final SignInFragment fragment;
  
  public CaptchaCallback(SignInFragment paramSignInFragment)
  {
    this.fragment = paramSignInFragment;
  }
  
  @Override
  public void onFailure(Exception paramException)
  {
    this.fragment.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
    this.fragment.hideLoadingModal();
  }
}
