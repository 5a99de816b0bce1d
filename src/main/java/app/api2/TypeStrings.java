/*
 * Joins a string prefix with a Type's toString form and returns the new string.
 */
package app.api2;

import java.lang.reflect.Type;

public final class TypeStrings {

    public static String appendType(String sb, Type type) {
        return sb + type;
    }
}
