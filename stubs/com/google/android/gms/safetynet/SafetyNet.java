// Stand-in for the reCAPTCHA entry point of Google Play services (SafetyNet), whose service can't be
// had here. Only the members the app calls.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
    private SafetyNet() {}

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
