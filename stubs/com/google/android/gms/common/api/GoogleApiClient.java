// Stand-in for Google Play services' API client (sign-in is a service that can't be had here):
// only the callback types the sign-in code names.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
