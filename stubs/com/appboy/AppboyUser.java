// Stand-in for the Braze (Appboy) user (see Appboy): its attributes are kept in memory. Only the
// members the app calls.
package com.appboy;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the user's attributes in a map; this stub's setEmail accepts any address and returns true,
 * unlike Braze, which returns false for an invalid email.
 */
public class AppboyUser {
    private final String userId;
    private String email;
    private final Map<String, Object> customAttributes = new HashMap<>();

    AppboyUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean setEmail(String email) {
        this.email = email;
        return true;
    }

    public String getEmail() {
        return email;
    }

    public boolean setCustomUserAttribute(String key, int value) {
        return put(key, value);
    }

    public boolean setCustomUserAttribute(String key, long value) {
        return put(key, value);
    }

    public boolean setCustomUserAttribute(String key, float value) {
        return put(key, value);
    }

    public boolean setCustomUserAttribute(String key, double value) {
        return put(key, value);
    }

    public boolean setCustomUserAttribute(String key, boolean value) {
        return put(key, value);
    }

    public boolean setCustomUserAttribute(String key, String value) {
        return put(key, value);
    }

    public synchronized Object getCustomUserAttribute(String key) {
        return customAttributes.get(key);
    }

    private synchronized boolean put(String key, Object value) {
        if (key == null) {
            return false;
        }
        customAttributes.put(key, value);
        return true;
    }
}
