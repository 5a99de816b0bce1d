package reflect;

import java.io.Serializable;

/** A wrapper around a `long` value that has reference semantics. */
public final class LongRef implements Serializable {
    /**
     * Holders of the same instance all see writes to element.
     */
    public long element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
