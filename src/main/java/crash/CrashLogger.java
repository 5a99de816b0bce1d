package crash;

import android.util.Log;

/**
 * The crash reporter's log, under the tag "FirebaseCrashlytics"; debug lines only when that tag is
 * loggable at debug level.
 */
public final class CrashLogger {
    public static final CrashLogger DEFAULT = new CrashLogger("FirebaseCrashlytics");

    public final String tag;

    public CrashLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, null);
        }
    }

    public void warn(String message) {
        Log.w(tag, message, null);
    }
}
