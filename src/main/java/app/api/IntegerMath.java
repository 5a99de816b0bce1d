/*
 * Adds an int to an Integer by unboxing it; a null value throws NullPointerException, and a sum
 * past the int range wraps as int addition does.
 */
package app.api;

public final class IntegerMath {

    public static Integer add(final Integer value, int amount) {
        return value + amount;
    }
}
