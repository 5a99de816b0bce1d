package signinimpl;

import auth.signin.SignInClient;

/**
 * The client of the sign-in API once it is built.
 */
public interface SignInConnection extends SignInClient {
}
