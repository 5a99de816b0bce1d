// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package challenge;

import android.content.Context;

import validation.ValidateResponse;

/** Told how a challenge ended. */
public interface ChallengeReceiver {
    void handleCardinalResponse(Context context, ValidateResponse validateResponse, String serverJWT);
}
