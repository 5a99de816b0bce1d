package app.core;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bo.app.RequestConfig;

/**
 * The SDK's state for the current user: the user's id, where requests go, and the events logged
 * but not yet sent. Requests are handed to the request listener to run.
 */
public class SdkManager implements SessionState {
    public String userId;
    public final RequestConfig config;
    public final RequestListener requestListener;
    public final List<AppEvent> pendingEvents = new ArrayList<>();

    public SdkManager(String userId, RequestConfig config, RequestListener requestListener) {
        this.userId = userId;
        this.config = config;
        this.requestListener = requestListener;
    }

    public void submitRequest(Request2 request) {
        requestListener.executeAsync(request);
    }

    public synchronized void logEvent(AppEvent event) {
        pendingEvents.add(event);
    }

    /** Sends the pending events in one request to the endpoint's "data" path. */
    public void flushEvents() {
        final List<AppEvent> events;
        synchronized (this) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        submitRequest(new ApiRequest(Uri.parse(config.getEndpoint() + "data"), null) {
            @Override
            public JSONObject getPayload() {
                try {
                    JSONArray array = new JSONArray();
                    for (AppEvent event : events) {
                        array.put(new JSONObject().put("name", event.type.key).put("data", event.data)
                                .put("time", event.time));
                    }
                    JSONObject payload = new JSONObject().put("events", array);
                    if (userId != null) {
                        payload.put("user_id", userId);
                    }
                    return payload;
                } catch (JSONException e) {
                    return null;
                }
            }
        });
    }
}
