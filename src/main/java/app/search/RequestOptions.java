/*
 * Holds headers for a search request. Only the headers map takes part in equality, hashing and
 * printing.
 */
package app.search;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> extraHeaders = new HashMap<>();

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RequestOptions)) {
            return false;
        }
        // extraHeaders is ignored, so two options with equal headers are equal even when their
        // extra headers differ.
        return this.headers.equals(((RequestOptions) other).headers);
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    @Override
    public String toString() {
        return String.format("%s{headers: %s}", RequestOptions.class.getSimpleName(), headers);
    }
}
