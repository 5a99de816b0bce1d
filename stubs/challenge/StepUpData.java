// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// app calls. Its challenge always answers "not authenticated".
package challenge;

import java.io.Serializable;

/** What the issuer asked for: its status ("Y", "N", "C"...), whether a challenge is still due, its UI type and transaction. */
public class StepUpData implements Serializable {
    public String transactionStatus;
    public String challengeCompletionIndicator;
    public String uiType;
    public String transactionId;

    public StepUpData(String transactionStatus, String challengeCompletionIndicator, String uiType, String transactionId) {
        this.transactionStatus = transactionStatus;
        this.challengeCompletionIndicator = challengeCompletionIndicator;
        this.uiType = uiType;
        this.transactionId = transactionId;
    }
}
