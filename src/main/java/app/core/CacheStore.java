package app.core;

/**
 * A store of cached values by key.
 */
public interface CacheStore {
    String get(String key);

    void put(String key, String value);
}
