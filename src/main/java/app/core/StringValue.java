package app.core;

import f2.JsonSerializable;

/**
 * Encapsulates a string value and serializes it as itself.
 */
public class StringValue implements JsonSerializable {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public Object toJson() {
        // Serializes as the bare string, so a null value becomes null.
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
