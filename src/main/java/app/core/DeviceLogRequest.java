package app.core;

import android.net.Uri;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the buffered device log of a test user: the messages, the time of the last flush and the
 * user's id, POSTed to the endpoint's "data" path.
 */
public class DeviceLogRequest extends ApiRequest {
    public final List<String> messages;
    public final long lastFlushTime;
    public final String userId;

    public DeviceLogRequest(String endpoint, List<String> messages, long lastFlushTime, String userId) {
        super(Uri.parse(endpoint + "data"), null);
        this.messages = messages;
        this.lastFlushTime = lastFlushTime;
        this.userId = userId;
    }

    @Override
    public JSONObject getPayload() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("device_logs", new JSONArray(messages));
            payload.put("last_flush_time", lastFlushTime);
            if (userId != null) {
                payload.put("user_id", userId);
            }
            return payload;
        } catch (JSONException e) {
            return null;
        }
    }
}
