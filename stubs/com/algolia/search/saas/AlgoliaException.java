// Stand-in for the Algolia search client, whose service can't be had here (the backend replacement
// answers its queries): an error of a search request, with its HTTP status (0 for no answer).
package com.algolia.search.saas;

public class AlgoliaException extends Exception {
    public final int statusCode;

    public AlgoliaException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
