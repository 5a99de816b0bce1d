/*
 * Receives the sign-in API result for SignInFragment. A failure dismisses the loading modal and
 * shows an error chosen by HTTP status. A success resets the cached config and reloads it, and
 * ConfigLoadCallback returns control to the fragment once that load ends.
 */
package auth;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXSession;

import app.api.ConfigManager;
import app.helpers.ChallengeLauncher;


public class SignInCallback
  extends ApiCallback
{
  public final SignInFragment fragment;
  
  public SignInCallback(SignInFragment paramSignInFragment)
  {
    this.fragment = paramSignInFragment;
  }
  
  @Override
  public void failure(ApiError paramApiError)
  {
    // Skips all UI work when the fragment is no longer attached to an activity.
    if (this.fragment.getActivity() != null)
    {
      this.fragment.hideLoadingModal();
      String str = paramApiError.statusCode;
      // Status codes are compared as strings. 401 shows only a title (body id 0), and 422 opens
      // the forgot-password modal before the expired-password error. Anything else, including a
      // null code, gets the generic message.
      if ((str != null) && (str.equalsIgnoreCase("401")))
      {
        ChallengeLauncher.showErrorModalResources(this.fragment.getMainActivity(), R.string.sign_in_unable_to_login_title, 0, null);
      }
      else if ((str != null) && (str.equalsIgnoreCase("422")))
      {
        this.fragment.showForgotPasswordModal();
        ChallengeLauncher.showErrorModalResources(this.fragment.getMainActivity(), R.string.sign_in_unable_to_login_title_pass_expired, R.string.sign_in_unable_to_login_body_pass_expired, null);
      }
      else
      {
        ChallengeLauncher.showErrorModalResources(this.fragment.getMainActivity(), R.string.sign_in_unable_to_login_title, R.string.sign_in_unable_to_login_body, null);
      }
    }
  }
  
  @Override
  public void success(Object paramObject, retrofit2.Response paramResponse)
  {
    paramObject = (BBXSession)paramObject;
    if (this.fragment.getActivity() != null)
    {
      ConfigManager.config = null;
      ConfigManager.loadConfig(this.fragment.getActivity(), new ConfigLoadCallback(this));
    }
  }
}
