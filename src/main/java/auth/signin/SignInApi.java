/*
 * Creates the sign-in client builder, keys and Api objects once, when the class loads. The builder
 * is shared through SIGN_IN_API; the internal API uses a SignInClientFactory.
 */
package auth.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import signinimpl.SignInConnection;

public final class SignInApi {
    public static final Api.AbstractClientBuilder<SignInConnection, SignInNoOptions> SIGN_IN_API;
    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        Api.ClientKey internalClientKey = new Api.ClientKey<>();
        SIGN_IN_API = new SignInFactory();
        SignInClientFactory internalApi = new SignInClientFactory();
        new Scope("profile");
        new Scope("email");
        new Api<>("SignIn.API", SIGN_IN_API, clientKey);
        new Api<>("SignIn.INTERNAL_API", internalApi, internalClientKey);
    }
}
