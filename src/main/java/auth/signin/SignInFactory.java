package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import common.ApiClientSettings;
import signinimpl.SignInConnection;

/**
 * Builder of the sign-in API's client. No sign-in service can be had here, so none is built.
 */
public final class SignInFactory extends Api.AbstractClientBuilder<SignInConnection, SignInNoOptions> {
    @Override
    public SignInConnection buildClient(Context context, Looper looper, ApiClientSettings settings, SignInNoOptions options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        throw new UnsupportedOperationException("No sign-in service is available");
    }
}
