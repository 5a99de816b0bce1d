package runtime;

/**
 * One transport event: the name it is sent under, its payload and when it happened.
 */
public final class ListProductsFragment {
    public final String transportName;
    public final byte[] payload;
    public final long eventMillis;

    public ListProductsFragment(String transportName, byte[] payload, long eventMillis) {
        this.transportName = transportName;
        this.payload = payload;
        this.eventMillis = eventMillis;
    }
}
