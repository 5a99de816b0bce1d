package app.core;

import util.Logger2;

/**
 * Utils for generating hashes from objects.
 */
public final class HashUtils {
    public static final String TAG = Logger2.getTag(HashUtils.class);

    // Multiplies the hash codes of all objects, treating zero as one, and returns the product in hex.
    public static String hashObjects(Object... objects) {
        long result = 1;

        for (Object obj : objects) {
            // A zero hash code would zero the whole product, so it counts as 1.
            int modulo = obj.hashCode() == 0 ? 1 : obj.hashCode();
            // Overflow wraps silently. A null element throws NullPointerException.
            result *= modulo;
        }

        // Hash codes 2 and 3 give "6". A single -1 gives "ffffffffffffffff".
        return Long.toHexString(result);
    }
}
