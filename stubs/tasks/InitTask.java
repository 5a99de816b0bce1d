// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package tasks;

import android.os.AsyncTask;
import android.util.Base64;

import core.CardinalSdk;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Sets up a session for the JWT. The session id is the JWT's ReferenceId claim when it has one, a
 * fresh id otherwise; no Cardinal server is contacted.
 */
public class InitTask extends AsyncTask<Void, Void, Void> {
    public final CardinalSdk sdk;
    public final String jwt;
    public final JSONObject config;
    public String sessionId;

    public InitTask(CardinalSdk sdk, String jwt, JSONObject config) throws JSONException {
        if (config == null) {
            throw new JSONException("No configuration");
        }
        this.sdk = sdk;
        this.jwt = jwt;
        this.config = config;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        sessionId = null;
        String[] parts = jwt.split("\\.");
        if (parts.length > 1) {
            try {
                String claims = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
                sessionId = new JSONObject(claims).optString("ReferenceId", null);
            } catch (IllegalArgumentException | JSONException e) {
                sessionId = null;
            }
        }
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = UUID.randomUUID().toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        sdk.completeInit(sessionId);
    }
}
