// Stand-in for the Braze (Appboy) SDK: the messaging service can't be had here. It keeps the
// configuration, the current user with their attributes, the custom events logged and the push
// token in memory. Only the members the app calls.
// The SDK's own code that the app holds (app/core) runs here: the event bus, the session start and
// the request dispatch. The SDK's server can't be had, so each request ends as a network error
// published on the bus, and no trigger or in-app message arrives (triggers that an answer brings
// are queued by priority). Whether the SDK is disabled is kept in the SDK's preferences
// (app.core.SdkEnabledCache).
package com.appboy;

import android.app.Activity;
import android.content.Context;

import java.net.URI;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.core.ActionDispatcher;
import app.core.BoundedThreadPool;
import app.core.BoxDetailFragment;
import app.core.ContentCardsConfigListener;
import app.core.DispatchManager;
import app.core.ErrorHandler;
import app.core.ExecutionContext;
import app.core.PrivacyPolicyClickListener;
import app.core.ResponseCache;
import app.core.SdkEnabledCache;
import app.core.SdkManager;
import app.core.SessionStartEvent;
import app.core.SessionStartListener;
import app.core.SessionStorage;
import app.core.TriggeredAction;
import app.core.TriggeredActionQueue;
import app.core.TriggeredActionsEvent;
import bo.app.EventStore;
import bo.app.RequestConfig;
import bo.app.av;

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

    /** The SDK's event bus: request outcomes, session starts. */
    public final BoxDetailFragment eventBus = new BoxDetailFragment();
    private SdkManager sdkManager;
    private SdkEnabledCache enabledCache;
    private boolean sessionOpen;
    /** The triggered actions the server last sent, highest priority first. */
    public TriggeredActionQueue triggers = new TriggeredActionQueue(new java.util.ArrayList<TriggeredAction>());

    private Appboy(Context context) {
        if (context == null) {
            return;
        }
        enabledCache = new SdkEnabledCache(context);
        disabled = enabledCache.isSdkDisabled();
        BoundedThreadPool executor = new BoundedThreadPool("braze-requests", runnable -> {
            Thread thread = new Thread(runnable, "braze-requests");
            thread.setDaemon(true);
            return thread;
        });
        SessionStorage noServer = new SessionStorage() {
            @Override
            public JSONObject get(URI uri, Map<String, String> headers) throws av {
                throw new av("The Braze server can't be had here: " + uri);
            }

            @Override
            public JSONObject put(URI uri, Map<String, String> headers, JSONObject payload) throws av {
                throw new av("The Braze server can't be had here: " + uri);
            }
        };
        ResponseCache responseCache = new ResponseCache(
                context.getSharedPreferences("com.appboy.storage.serverconfig", Context.MODE_PRIVATE),
                new ContentCardsConfigListener(context));
        ActionDispatcher dispatcher = new ActionDispatcher(new ExecutionContext(), noServer, eventBus, eventBus,
                executor, new EventStore(), responseCache, new ErrorHandler());
        String endpoint = config != null && config.customEndpoint != null ? config.customEndpoint : "https://sdk.braze.example/api/v3/";
        sdkManager = new SdkManager(null, new RequestConfig(endpoint), dispatcher);
        dispatcher.sessionState = sdkManager;
        PrivacyPolicyClickListener session = new PrivacyPolicyClickListener(sdkManager,
                new DispatchManager(sdkManager, executor), () -> { });
        eventBus.subscribe(SessionStartEvent.class, new SessionStartListener(session));
        eventBus.subscribe(TriggeredActionsEvent.class, message ->
                triggers = new TriggeredActionQueue(((TriggeredActionsEvent) message).triggeredActions));
    }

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
            instance = new Appboy(context != null ? context.getApplicationContext() : null);
        }
        return instance;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void disableSdk(Context context) {
        disabled = true;
        new SdkEnabledCache(context).preferences.edit().putBoolean("appboy_sdk_disabled", true).apply();
    }

    public static void enableSdk(Context context) {
        disabled = false;
        new SdkEnabledCache(context).preferences.edit().putBoolean("appboy_sdk_disabled", false).apply();
    }

    /** Starts a session, once until it is closed: the session-start event goes out on the bus. */
    public synchronized void openSession(Activity activity) {
        if (disabled || sessionOpen || sdkManager == null) {
            return;
        }
        sessionOpen = true;
        eventBus.publish(new SessionStartEvent(UUID.randomUUID().toString()), SessionStartEvent.class);
    }

    public synchronized void closeSession(Activity activity) {
        sessionOpen = false;
    }

    public static AppboyConfig getConfiguration() {
        return config;
    }

    public synchronized void changeUser(String userId) {
        if (userId == null || !userId.equals(currentUser.getUserId())) {
            currentUser = new AppboyUser(userId);
            if (sdkManager != null) {
                sdkManager.userId = userId;
            }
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
