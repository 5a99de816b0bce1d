package app.core;

import org.json.JSONObject;

import util.Logger2;

/**
 * An event the SDK logs: its type, its data and when it happened (seconds).
 */
public class AppEvent {
    public static final String TAG = Logger2.getTag(AppEvent.class);

    public final bo.app.j_2 type;
    public final JSONObject data;
    public final double time;

    public AppEvent(bo.app.j_2 type, JSONObject data) {
        this.type = type;
        this.data = data;
        this.time = System.currentTimeMillis() / 1000.0;
    }
}
