package app.core;

import org.json.JSONArray;

/**
 * Published with the geofences the server sent.
 */
public final class ProductFragments {
    public final JSONArray geofences;

    public ProductFragments(JSONArray geofences) {
        this.geofences = geofences;
    }
}
