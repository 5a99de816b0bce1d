package app.api;

import client.NetworkClient;
import retrofit2.http.HttpResponse;

public final class EventFactory {
    public static HttpResponse createEvent(int what, NetworkClient networkClient, String title, String subtitle, int visitorId) {
        // The event code is sent as its decimal string. The response always carries visitorId.
        networkClient.send(String.valueOf(what), title, subtitle);
        return new HttpResponse(visitorId);
    }
}
