/*
 * Holds either a JSON response or an AlgoliaException. Each constructor sets the other field to
 * null.
 */
package app.search;

import com.algolia.search.saas.AlgoliaException;

import org.json.JSONObject;

public class SearchResult {
    public final JSONObject json;
    public final AlgoliaException error;

    public SearchResult(JSONObject json) {
        this.json = json;
        this.error = null;
    }

    public SearchResult(AlgoliaException error) {
        this.json = null;
        this.error = error;
    }
}
