package util;

import android.util.Log;

/**
 * The SDK's log, through android.util.Log; a tag is "Braze " and the class name.
 */
public final class Logger2 {
    public static final String PREFIX = "Braze ";
    /** The tag of the log's own messages. */
    public static final String TAG = PREFIX + "Logger2";
    /** The lowest android.util.Log priority written; messages below it are dropped. */
    public static int logLevel = Log.INFO;
    /** Set when a system property has fixed the level; setting logLevel is then skipped. */
    public static boolean levelSetBySystemProperty;

    public static String getTag(Class<?> type) {
        return PREFIX + type.getSimpleName();
    }

    public static void debug(String tag, String message) {
        if (logLevel > Log.DEBUG) {
            return;
        }
        Log.d(tag, message);
    }

    public static void debugException(String tag, String message, Throwable e) {
        if (logLevel > Log.DEBUG) {
            return;
        }
        Log.d(tag, message, e);
    }

    public static void info(String tag, String message, boolean always) {
        if (logLevel > Log.INFO) {
            return;
        }
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        if (logLevel > Log.WARN) {
            return;
        }
        Log.w(tag, message);
    }

    public static void warnException(String tag, String message, Throwable e) {
        if (logLevel > Log.WARN) {
            return;
        }
        Log.w(tag, message, e);
    }

    public static void error(String tag, String message) {
        if (logLevel > Log.ERROR) {
            return;
        }
        Log.e(tag, message);
    }

    public static void errorException(String tag, String message, Throwable e) {
        if (logLevel > Log.ERROR) {
            return;
        }
        Log.e(tag, message, e);
    }

    public static void logException(String tag, String message, Throwable e) {
        if (logLevel > Log.ERROR) {
            return;
        }
        Log.e(tag, message, e);
    }
}
