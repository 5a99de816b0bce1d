// Stand-in for Google Play services' SafetyNet client: reCAPTCHA can't be reached here, so every
// check passes at once with a fresh one-time token that the backend replacement takes as given.
package com.google.android.gms.safetynet;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class SafetyNetClient {
    public SafetyNetClient(Context context) {}

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse("stand-in-" + UUID.randomUUID()));
    }
}
