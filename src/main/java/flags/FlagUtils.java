/*
 * Writes a value into an AtomicBoolean shared between threads.
 */
package flags;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sets a shared flag.
 */
public final class FlagUtils {
    public static void set(AtomicBoolean flag, boolean value) {
        flag.set(value);
    }
}
