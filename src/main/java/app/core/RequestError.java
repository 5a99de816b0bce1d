package app.core;

/**
 * An error a request ended with, as the server or the SDK described it.
 */
public class RequestError {
    public final String description;

    public RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
