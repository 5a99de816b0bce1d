// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package validation;

import params.ActionCode;

/** The outcome of a validation: its action code, the transaction and a detail text. */
public class ValidateResponse {
    public final ActionCode actionCode;
    public final Transaction transaction = new Transaction();
    public final String errorDetail;

    public ValidateResponse(ActionCode actionCode, String transactionId, String errorDetail) {
        this.actionCode = actionCode;
        this.transaction.id = transactionId;
        this.errorDetail = errorDetail;
    }

    public static class Transaction {
        public String id;
    }
}
