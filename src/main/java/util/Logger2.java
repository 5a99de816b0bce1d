package util;

import android.util.Log;

/**
 * The SDK's log, through android.util.Log; a tag is "Braze " and the class name.
 */
public final class Logger2 {
    public static final String PREFIX = "Braze ";

    public static String getTag(Class<?> type) {
        return PREFIX + type.getSimpleName();
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debugException(String tag, String message, Throwable e) {
        Log.d(tag, message, e);
    }

    public static void info(String tag, String message, boolean always) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warnException(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void errorException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void logException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
