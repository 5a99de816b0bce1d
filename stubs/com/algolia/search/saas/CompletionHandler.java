// Stand-in for the Algolia search client, whose service can't be had here (the backend replacement
// answers its queries): told on the main thread with the answer or the error of a request.
package com.algolia.search.saas;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(JSONObject content, AlgoliaException error);
}
