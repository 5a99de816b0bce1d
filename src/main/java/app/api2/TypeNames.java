/*
 * Appends a class's simple name, then the same name between the given start and end markers, and
 * returns the builder's whole content.
 */
package app.api2;

public final class TypeNames {

    public static String appendSimpleNames(Class<?> type, StringBuilder sb,
                                    String genericStart, String genericEnd) {

        // For String with "<" and ">" on an empty builder the result is "String<String>".
        sb.append(type.getSimpleName());

        sb.append(genericStart);
        sb.append(type.getSimpleName());
        sb.append(genericEnd);

        return sb.toString();
    }
}
