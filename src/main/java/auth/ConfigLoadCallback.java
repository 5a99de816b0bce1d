package auth;

import com.calvitec.calvitec.models.config.BBXConfig;

import n2.ApiCallback;
import n2.ApiError;

/**
 * Both outcomes call onConfigLoaded, so sign-in continues the same way whether or not the config
 * request succeeds.
 */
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
  public void success(Object paramObject, retrofit2.o_2 paramResponse)
  {
    paramObject = (BBXConfig)paramObject;
    SignInFragment.onConfigLoaded(this.owner.fragment);
  }
}
