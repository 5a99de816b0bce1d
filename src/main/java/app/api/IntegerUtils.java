/*
 * Boxes an int into an Integer by autoboxing and returns it.
 */
package app.api;

import java.util.HashMap;

public final class IntegerUtils {
    public static Integer toInteger(int i) {
        HashMap<Object, Object> map = new HashMap<>();
        return i;
    }
}
