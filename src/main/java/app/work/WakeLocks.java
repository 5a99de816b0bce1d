/*
 * Creates partial wake locks tagged with a WorkManager prefix and records each tag in a shared
 * map.
 */
package app.work;

import android.content.Context;
import android.os.PowerManager;

import app.helpers.StringUtils;
import androidx.work.Logger;

import java.util.WeakHashMap;

public class WakeLocks {
    public static final String TAG = Logger.tagWithPrefix("WakeLocks");
    /**
     * Weak keys let entries drop out once a wake lock is no longer referenced elsewhere.
     */
    public static final WeakHashMap<PowerManager.WakeLock, String> wakeLockTags = new WeakHashMap<>();

    public static PowerManager.WakeLock newWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        String wakeLockTag = StringUtils.concat("WorkManager: ", tag);
        // A partial wake lock keeps the CPU running while the screen may turn off.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        // The map is static and not thread-safe, so puts are synchronized on it.
        synchronized (wakeLockTags) {
            wakeLockTags.put(wakeLock, wakeLockTag);
        }
        return wakeLock;
    }
}
