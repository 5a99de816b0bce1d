package reflect;

import java.io.Serializable;

/** A wrapper around an `int` value that has reference semantics. */
public final class IntRef implements Serializable {
    /**
     * One shared instance lets every holder see writes to element.
     */
    public int element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
