// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import challenge.ChallengeReceiver;
import params.ActionCode;
import params.CardinalConfig;
import payload.Payload;
import validation.ValidateResponse;

/**
 * Runs the challenge a payload asks for. No issuer can be reached here, so the cardholder is never
 * authenticated: the receiver hears FAILURE for the payload's transaction.
 */
public final class ResponseHandler {
    private ResponseHandler() {
    }

    public static void handleResult(final Payload payload, final Activity activity, CardinalConfig config,
                                    final ChallengeReceiver receiver, String sessionId) {
        CardinalSdk.logger.debug("CardinalChallenge", "Challenge for transaction " + payload.transactionId + ": not authenticated", sessionId);
        if (receiver == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.handleCardinalResponse(activity,
                        new ValidateResponse(ActionCode.FAILURE, payload.transactionId, "Not authenticated"), "");
            }
        });
    }
}
