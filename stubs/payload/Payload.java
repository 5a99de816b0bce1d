// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package payload;

import org.json.JSONException;
import org.json.JSONObject;

/** A challenge payload: JSON that names the transaction to authenticate. */
public class Payload {
    public final Validation validation = new Validation();
    public final String transactionId;
    /** The challenge screen asked for: "01" to "04" native, "05" HTML. */
    public final String uiType;

    public Payload(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String id = json.optString("transactionId", json.optString("acsTransactionId", ""));
        transactionId = id;
        uiType = json.optString("acsUiType", "01");
        validation.valid = json.length() > 0;
    }

    public static class Validation {
        public boolean valid;
    }
}
