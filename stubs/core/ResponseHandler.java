// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package core;

import android.app.Activity;

import app.helpers.ChallengeLauncher;
import challenge.ChallengeReceiver;
import challenge.StepUpData;
import params.CardinalConfig;
import payload.Payload;
import session.ChallengeSession;

/**
 * Runs the challenge a payload asks for. No issuer can be reached here, so the cardholder is never
 * authenticated: the challenge screen opens and the receiver hears FAILURE for the payload's transaction.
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
        // The challenge screens (the SDK's launcher in the app's tree) end it and tell the receiver.
        ChallengeSession session = ChallengeSession.getInstance();
        session.receiver = receiver;
        session.context = activity;
        session.serverJwt = "";
        ChallengeLauncher.startChallenge(new StepUpData("C", "N", payload.uiType, payload.transactionId), activity, null);
    }
}
