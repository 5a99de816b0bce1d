package app.core;

import android.content.SharedPreferences;

import util.Logger2;

/**
 * The server configuration the SDK last received, kept in memory and in preferences.
 */
public class ResponseCache {
    public static final String TAG = Logger2.getTag(ResponseCache.class);

    public final Object lock = new Object();
    public final SharedPreferences preferences;
    public ServerConfig serverConfig;
    /** Told when content cards become enabled; a {@link ContentCardsConfigListener}. */
    public Object contentCardsListener;

    public ResponseCache(SharedPreferences preferences, Object contentCardsListener) {
        this.preferences = preferences;
        this.contentCardsListener = contentCardsListener;
    }

    public boolean isContentCardsEnabled() {
        synchronized (lock) {
            return serverConfig != null ? serverConfig.contentCardsEnabled
                    : preferences.getBoolean("content_cards_enabled", false);
        }
    }
}
