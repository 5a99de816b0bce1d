// Stand-in for the Braze (Appboy) SDK: the messaging service can't be had here. It keeps the
// configuration, the current user with their attributes, the custom events logged and the push
// token in memory, and sends nothing. Only the members the app calls.
package com.appboy;

import android.content.Context;

import com.appboy.configuration.AppboyConfig;
import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.List;

public class Appboy {

    private static Appboy instance;
    private static AppboyConfig config;
    private static boolean disabled;

    private AppboyUser currentUser = new AppboyUser(null);
    private final List<String> customEvents = new ArrayList<>();
    private String pushToken;

    /**
     * Only the first configuration before getInstance counts, as in Braze.
     */
    public static synchronized boolean configure(Context context, AppboyConfig appboyConfig) {
        if (instance != null || config != null) {
            return false;
        }
        config = appboyConfig;
        return true;
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void disableSdk(Context context) {
        disabled = true;
    }

    public static void enableSdk(Context context) {
        disabled = false;
    }

    public static AppboyConfig getConfiguration() {
        return config;
    }

    public synchronized void changeUser(String userId) {
        if (userId == null || !userId.equals(currentUser.getUserId())) {
            currentUser = new AppboyUser(userId);
        }
    }

    public synchronized AppboyUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void logCustomEvent(String eventName, AppboyProperties properties) {
        if (!disabled && eventName != null) {
            customEvents.add(eventName);
        }
    }

    public synchronized List<String> getLoggedCustomEvents() {
        return new ArrayList<>(customEvents);
    }

    public synchronized void registerAppboyPushMessages(String registrationId) {
        pushToken = registrationId;
    }

    /** Content cards come from the SDK's server, which can't be had: there is nothing to refresh. */
    public void requestContentCardsRefresh(boolean fromOfflineStorage) {
    }

    public synchronized String getRegisteredPushToken() {
        return pushToken;
    }
}
