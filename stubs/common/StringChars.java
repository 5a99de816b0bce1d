// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package common;

public final class StringChars {
    private StringChars() {
    }

    public static char[] toChars(String value) {
        return value == null ? new char[0] : value.toCharArray();
    }
}
