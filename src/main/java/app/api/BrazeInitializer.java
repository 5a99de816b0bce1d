/*
 * Configures the Braze (Appboy) SDK once for the application and hands out its instance.
 * getAppboyInstance and getAnalytics both call configure first, so the settings are in place
 * before Appboy.getInstance creates the singleton. configure sets the SDK log level, registers
 * lifecycle callbacks, chooses an API key by region and builds the configuration. fetchFcmToken
 * asks Firebase for a push token, which ValueAdapter.INSTANCE_ZERO then registers with Appboy.
 */
package app.api;

import android.content.Context;
import android.content.res.Resources;

import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.configuration.AppboyConfig;
import app.helpers.StringUtils;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.Region;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collections;

import util.Logger2;

public class BrazeInitializer {
    /**
     * The shared instance; its flags are the only record of whether setup has already run.
     */
    public static final BrazeInitializer INSTANCE = new BrazeInitializer();

    public boolean initialized = false;
    public boolean configured = false;

    public final Appboy getAppboyInstance() {
        configure(BBXApplication.instance);
        return Appboy.getInstance(BBXApplication.instance);
    }

    public final Appboy getAnalytics() {
        return getAppboyInstance();
    }

    public void configure(BBXApplication application) {
        if (configured) {
            return;
        }

        // The flag is set before any of the work below, so every later call returns at once even
        // if this one stops partway.
        configured = true;
        // Lower the SDK log level to 2 unless a system property already fixed it
        synchronized (Logger2.class) {
            if (!Logger2.levelSetBySystemProperty) {
                Logger2.logLevel = 2;
            } else {
                Logger2.warn(Logger2.TAG,
                        "Log level already set via system property. AppboyLogger.setLogLevel() ignored for level: 2");
            }
        }

        // Registering on the application lets the SDK receive lifecycle events for the app's
        // activities.
        application.registerActivityLifecycleCallbacks(
                new AppboyLifecycleCallbackListener(
                    true, true, Collections.emptySet(), Collections.emptySet()));

        // The key stays empty when the region is none of the US, UK or Spain; the check below then
        // logs an error and leaves the key unset instead of passing a blank value.
        String apiKey = "";

        if (Region.isUs()) {
            apiKey = "BRAZE_API_KEY_1";
        } else if (Region.isUk()) {
            apiKey = "BRAZE_API_KEY_2";
        } else if (Region.isSpain()) {
            apiKey = "BRAZE_API_KEY_3";
        }

        Resources resources = application.getResources();
        AppboyConfig.Builder builder = new AppboyConfig.Builder();
        if (!StringUtils.isNullOrBlank(apiKey)) {
            builder.setApiKey(apiKey);
        } else {
            Logger2.error(Logger2.getTag(AppboyConfig.class), "Cannot set Braze API key to null or blank string. API key field not set");
        }
        builder.setCustomEndpoint("birigum.iad-03.braze.com");
        builder.setIsFirebaseCloudMessagingRegistrationEnabled(true);
        builder.setAdmMessagingRegistrationEnabled(false);
        if (!StringUtils.isNullOrEmpty("FCM_SENDER_ID")) {
            builder.setFirebaseCloudMessagingSenderIdKey("FCM_SENDER_ID");
        } else {
            Logger2.error(Logger2.getTag(AppboyConfig.class),
                    "Cannot set Firebase Cloud Messaging Sender Id to null or empty string. Firebase Cloud Messaging Sender Id field not set");
        }
        builder.setSessionTimeout(11);
        builder.setHandlePushDeepLinksAutomatically(true);
        builder.setSmallNotificationIcon(resources.getResourceEntryName(R.drawable.calvitec_icon__notification));
        builder.setLargeNotificationIcon(resources.getResourceEntryName(R.drawable.calvitec_icon__notification));
        builder.setTriggerActionMinimumTimeIntervalSeconds(5);
        builder.setIsLocationCollectionEnabled(false);
        builder.setNewsfeedVisualIndicatorOn(true);
        builder.setDefaultNotificationAccentColor(15524819);
        // Flush intervals shrink as network quality improves: 120 for a bad network, 60 for a good
        // one and 10 for a great one.
        builder.setBadNetworkDataFlushInterval(120);
        builder.setGoodNetworkDataFlushInterval(60);
        builder.setGreatNetworkDataFlushInterval(10);
        AppboyConfig settings = builder.build();
        String tag = Logger2.getTag(Appboy.class);
        Logger2.debug(tag, "Appboy.configure() called with configuration: " + settings);
        // The configuration is applied only once and only before the singleton exists
        if (!Appboy.configure(application.getApplicationContext(), settings)) {
            if (Appboy.getConfiguration() != null) {
                Logger2.warn(tag, "Appboy.configure() can only be called once during the lifetime of the singleton.");
            } else {
                Logger2.warn(tag, "Appboy.configure() must be called before the first call to Appboy.getInstance()");
            }
        }
    }

    public void fetchFcmToken() {
        // A received token is registered with Appboy in ValueAdapter.onComplete.
        Task<String> task = FirebaseMessaging.getInstance(BBXApplication.instance).getToken();
        task.addOnCompleteListener(ValueAdapter.INSTANCE_ZERO);
    }
}
