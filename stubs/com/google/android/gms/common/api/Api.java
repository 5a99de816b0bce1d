// Stand-in for Google Play services' API descriptor (sign-in is a service that can't be had here):
// only the members the sign-in code names. An Api pairs a name with the builder of its client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import common.ApiClientSettings;

public final class Api<O extends Api.ApiOptions> {

    /** Options handed to a client when it is built. */
    public interface ApiOptions {
    }

    /** A connected client of a Play services API. */
    public interface Client {
    }

    /** Keys the client of an API. */
    public static final class ClientKey<C extends Client> {
    }

    /** Builds the client of an API. */
    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract T buildClient(Context context, Looper looper, ApiClientSettings settings, O options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    public final String name;
    public final AbstractClientBuilder<?, O> clientBuilder;
    public final ClientKey<?> clientKey;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
