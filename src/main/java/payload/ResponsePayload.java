package payload;

/**
 * What the upload server answers: how long to wait before the next request, in milliseconds.
 */
public final class ResponsePayload {
    public final long nextRequestDelay;

    public ResponsePayload(long nextRequestDelay) {
        this.nextRequestDelay = nextRequestDelay;
    }
}
