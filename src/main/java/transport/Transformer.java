package transport;

/**
 * Turns an event's value into the form it is sent in.
 */
public interface Transformer {
    Object apply(Object value);
}
