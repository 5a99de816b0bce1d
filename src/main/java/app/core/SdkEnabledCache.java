package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import util.Logger2;

/**
 * Caches whether the Appboy SDK has been disabled.
 */
public class SdkEnabledCache {

    public final SharedPreferences preferences;

    static {
        Logger2.getTag(SdkEnabledCache.class);
    }

    public SdkEnabledCache(Context context) {
        final String cachePrefix = "persistent.com.appboy.storage.sdk_enabled_cache";
        // Private mode keeps this preferences file readable only by the app.
        preferences = context.getSharedPreferences(cachePrefix, Context.MODE_PRIVATE);
    }

    /**
     * Returns whether the values in the cache are such that the SDK should be disabled.
     */
    public boolean isSdkDisabled() {
        // Defaults to false, so the SDK counts as enabled until the disabled flag is stored as
        // true.
        final boolean disabledCache = preferences.getBoolean("appboy_sdk_disabled", false);
        return disabledCache;
    }
}
