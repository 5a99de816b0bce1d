package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, in one private preferences file.
 */
public class PreferenceStore {
    public static PreferenceStore instance;

    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("CardinalPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** A value stored as text is read back as a number; text that is no number reads as the default. */
    public long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                return Long.parseLong(preferences.getString(key, String.valueOf(defaultValue)));
            } catch (NumberFormatException notNumber) {
                return defaultValue;
            }
        }
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
