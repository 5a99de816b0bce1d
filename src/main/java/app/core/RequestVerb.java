package app.core;

/**
 * The HTTP verb of a request. The order is read by ordinal: GET is 0, POST 1.
 */
public enum RequestVerb {
    GET,
    POST
}
