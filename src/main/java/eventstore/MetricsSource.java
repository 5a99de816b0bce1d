package eventstore;

/**
 * Collects the metrics of the event store, to be sent with the next upload.
 */
public interface MetricsSource {
    Object collect();
}
