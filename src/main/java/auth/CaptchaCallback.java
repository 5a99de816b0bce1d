package auth;

import com.calvitec.calvitec.R;

import g8.CaptchaListener;

/**
 * Runs when the captcha check fails; the message has no error code, only the captcha title and
 * body.
 */
public class CaptchaCallback
  implements CaptchaListener
{
  public final SignInFragment fragment;
  
  public CaptchaCallback(SignInFragment paramSignInFragment)
  {
    this.fragment = paramSignInFragment;
  }
  
  @Override
  public void onError(Exception paramException)
  {
    this.fragment.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
    this.fragment.showLoadingModal();
  }
}
