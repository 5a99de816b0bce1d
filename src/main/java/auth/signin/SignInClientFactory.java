/*
 * Client builder for the internal sign-in API. buildClient never returns a client.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import common.ApiClientSettings;

public final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ApiClientSettings clientSettings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // A non-null options object of any other type throws ClassCastException here, before the
        // throw below is reached.
        SignInOptions signInOptions = (SignInOptions) obj;
        // Always fails with a NullPointerException.
        throw null;
    }
}
