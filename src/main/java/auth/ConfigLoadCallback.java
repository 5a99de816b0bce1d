/*
 * Continues sign-in after the config reload that a successful sign-in starts. Success and failure
 * both hand control back to the sign-in fragment, so a config error never stops the flow.
 */
package auth;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.config.BBXConfig;


public class ConfigLoadCallback
  extends ApiCallback
{
  public final SignInCallback owner;
  
  public ConfigLoadCallback(SignInCallback paramSignInCallback)
  {
    this.owner = paramSignInCallback;
  }
  
  @Override
  public void failure(ApiError paramApiError)
  {
    SignInFragment.onConfigLoaded(this.owner.fragment);
  }
  
  @Override
  public void success(Object paramObject, retrofit2.Response paramResponse)
  {
    paramObject = (BBXConfig)paramObject;
    SignInFragment.onConfigLoaded(this.owner.fragment);
  }
}
