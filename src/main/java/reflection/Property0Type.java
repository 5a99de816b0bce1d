package reflection;

/**
 * A property read from a receiver through its getter.
 */
public interface Property0Type extends PropertyType {

    /** Reads the property. */
    interface Getter {
        Object call(Object... args);
    }

    Getter getter();

    Object get(Object receiver);
}
