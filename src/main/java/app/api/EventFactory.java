/*
 * Logs an error through the given logger, passing the numeric code as text, and returns a new
 * HttpResponse built from the last argument.
 */
package app.api;

import core.HttpResponse;
import util.Logger;

public final class EventFactory {
    public static HttpResponse createEvent(int what, Logger networkClient, String title, String subtitle, int visitorId) {
        networkClient.error(String.valueOf(what), title, subtitle);
        return new HttpResponse(visitorId);
    }
}
