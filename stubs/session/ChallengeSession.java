// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// app calls. Its challenge always answers "not authenticated".
package session;

import android.content.Context;

import challenge.ChallengeReceiver;
import challenge.StepUpData;
import params.ActionCode;
import validation.ValidateResponse;

/** The running challenge: who hears its outcome. */
public class ChallengeSession {
    private static final ChallengeSession INSTANCE = new ChallengeSession();

    public ChallengeReceiver receiver;
    public Context context;
    public String serverJwt;

    public static ChallengeSession getInstance() {
        return INSTANCE;
    }

    /** Reports the outcome: status "Y" is authenticated (SUCCESS), anything else FAILURE. */
    public void complete(StepUpData data) {
        if (receiver == null) {
            return;
        }
        ActionCode code = "Y".equalsIgnoreCase(data.transactionStatus) ? ActionCode.SUCCESS : ActionCode.FAILURE;
        receiver.handleCardinalResponse(context, new ValidateResponse(code, data.transactionId, null), serverJwt);
    }
}
