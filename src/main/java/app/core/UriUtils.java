package app.core;

import util.Logger2;

/**
 * Logging tag of URI handling.
 */
public final class UriUtils {
    public static final String TAG = Logger2.getTag(UriUtils.class);
}
