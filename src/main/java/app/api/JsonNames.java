/*
 * Reads the next JSON property name and throws NullPointerException rather than returning null, so
 * a switch on the result never receives null.
 */
package app.api;

import android.util.JsonReader;

import java.io.IOException;
import java.util.Objects;

public final class JsonNames {
    public static String nextNameNonNull(JsonReader nameSelector) throws IOException {
        String name = nameSelector.nextName();
        Objects.requireNonNull(name);
        return name;
    }
}
