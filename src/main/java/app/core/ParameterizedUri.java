/*
 * Builds the request URI once, at construction, by appending the parameter map to the base URI as
 * a query string.
 */
package app.core;

import android.net.Uri;

import java.util.Map;

public abstract class ParameterizedUri implements Request2 {
    public final Uri uri;
    public Map<String, String> params;

    public ParameterizedUri(Uri uri, Map<String, String> params) {
        this.params = params;

        StringBuilder builder = new StringBuilder();
        builder.append(uri);
        // Append the parameters as a query string
        String query = "";
        // A null or empty map leaves the URI unchanged. For base "x" and params {a=1, b=2}, the
        // result is "x?a=1&b=2", in the map's key iteration order, with keys and values appended
        // unencoded.
        if (this.params != null && this.params.size() != 0) {
            query = "?";
            for (String key : this.params.keySet()) {
                query = query + key + "=" + this.params.get(key) + "&";
            }
            // Drops the trailing '&' left by the loop.
            query = query.substring(0, query.length() - 1);
        }
        builder.append(query);
        this.uri = Uri.parse(builder.toString());
    }
}
