package backend;

import java.net.URL;

import encoding.PayloadEncoder;
import payload.EncodedEvent;

/**
 * The backend that uploads batches of events as gzipped JSON over HTTP: its read timeout and the
 * encoder of the request body, with the request it sends and the response it gets.
 */
public final class TransportBackend {
    public final PayloadEncoder encoder;
    public final int readTimeout;

    public TransportBackend(PayloadEncoder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }

    /** One upload: where it goes, the events it carries and the optional API key. */
    public static final class Request {
        public final URL url;
        public final EncodedEvent body;
        public final String apiKey;

        public Request(URL url, EncodedEvent body, String apiKey) {
            this.url = url;
            this.body = body;
            this.apiKey = apiKey;
        }
    }

    /**
     * What an upload got back: the HTTP status, where a redirect points (null for none) and how long
     * the server asks to wait before the next upload.
     */
    public static final class Response {
        public final int status;
        public final URL redirect;
        public final long nextRequestWaitMillis;

        public Response(int status, URL redirect, long nextRequestWaitMillis) {
            this.status = status;
            this.redirect = redirect;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
        }
    }
}
