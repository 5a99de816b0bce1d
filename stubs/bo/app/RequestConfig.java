// Stand-in for the Braze (Appboy) SDK's internals, which can't be had here; only what the SDK code
// in app/core names. Where the SDK's requests go: the base URL of its server, ending in "/".
package bo.app;

public class RequestConfig {
    public final String endpoint;

    public RequestConfig(String endpoint) {
        this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
    }

    public String getEndpoint() {
        return endpoint;
    }
}
