package app.api;

import android.content.Context;
import android.content.res.Resources;

import app.core.RuntimeConfigProvider;
import braze.AppboyUserSession;
import braze.SessionLifecycleCallbacks;
import brazeconfig.BrazeSettings;
import brazesupport.Logger2;
import app.helpers.StringUtils;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.Region;
import com.google.firebase.messaging.FirebaseMessaging;
import fcm.TokenFetchTask;
import firebase.AppRegistry;
import iid.TokenProvider;
import tasks.TaskSource;

import java.util.Collections;

public class BrazeInitializer {
    public static final BrazeInitializer INSTANCE = new BrazeInitializer();

    public boolean initialized = false;
    public boolean configured = false;

    public final AppboyUserSession getAppboyInstance() {
        // Configure must run first, because configuration is ignored once the singleton exists.
        configure(BBXApplication.instance);
        return AppboyUserSession.getInstance(BBXApplication.instance);
    }

    public void configure(BBXApplication application) {
        // After the first call this returns at once, so later calls never change the settings.
        if (configured) {
            return;
        }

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

        // Lifecycle callbacks are registered before the settings are built.
        application.registerActivityLifecycleCallbacks(
                new SessionLifecycleCallbacks(
                    true, true, Collections.emptySet(), Collections.emptySet()));

        String apiKey = "";

        // Countries other than these three leave the key blank. The key is then left unset and an
        // error is logged instead.
        if (Region.isUs()) {
            apiKey = "BRAZE_API_KEY_1";
        } else if (Region.isUk()) {
            apiKey = "BRAZE_API_KEY_2";
        } else if (Region.isSpain()) {
            apiKey = "BRAZE_API_KEY_3";
        }

        Resources resources = application.getResources();
        BrazeSettings.Builder builder = new BrazeSettings.Builder();
        if (!StringUtils.isNullOrBlank(apiKey)) {
            builder.apiKey = apiKey;
        } else {
            Logger2.error(BrazeSettings.TAG, "Cannot set Braze API key to null or blank string. API key field not set");
        }
        builder.customEndpoint = "birigum.iad-03.braze.com";
        Boolean on = Boolean.TRUE;
        builder.firebaseMessagingRegistrationEnabled = on;
        // This line sets both the builder field and the local off to false, and off is reused
        // below.
        Boolean off = builder.admMessagingRegistrationEnabled = Boolean.FALSE;
        if (!StringUtils.isNullOrEmpty("FCM_SENDER_ID")) {
            builder.firebaseSenderId = "FCM_SENDER_ID";
        } else {
            Logger2.error(BrazeSettings.TAG,
                    "Cannot set Firebase Cloud Messaging Sender Id to null or empty string. Firebase Cloud Messaging Sender Id field not set");
        }
        builder.sessionTimeout = 11;
        builder.handlePushDeepLinksAutomatically = on;
        builder.smallNotificationIcon = resources.getResourceEntryName(R.drawable.calvitec_icon__notification);
        builder.largeNotificationIcon = resources.getResourceEntryName(R.drawable.calvitec_icon__notification);
        builder.triggerActionMinimumTimeIntervalSeconds = 5;
        builder.locationCollectionEnabled = off;
        builder.newsfeedVisualIndicatorOn = on;
        builder.defaultNotificationAccentColor = 15524819;
        builder.badNetworkDataFlushInterval = 120;
        builder.goodNetworkDataFlushInterval = 60;
        builder.greatNetworkDataFlushInterval = 10;
        // The settings are built and logged on every first call, even if the branch below then
        // refuses to apply them.
        BrazeSettings settings = new BrazeSettings(builder, null);
        String tag = AppboyUserSession.TAG;
        Logger2.debug(tag, "Appboy.configure() called with configuration: " + settings);
        // The configuration is applied only once and only before the singleton exists
        if (AppboyUserSession.instance == null) {
            if (!AppboyUserSession.configured) {
                synchronized (AppboyUserSession.class) {
                    // The check is repeated inside the lock so two threads cannot both apply a
                    // configuration.
                    if (AppboyUserSession.instance == null && !AppboyUserSession.configured) {
                        Context applicationContext = application.getApplicationContext();
                        RuntimeConfigProvider provider = new RuntimeConfigProvider(applicationContext);
                        AppboyUserSession.configured = true;
                        provider.applyConfiguration(settings);
                    } else {
                        Logger2.info(tag, "Appboy.configure() can only be called once during the lifetime of the singleton.");
                    }
                }
            } else {
                Logger2.warn(tag, "Appboy.configure() can only be called once during the lifetime of the singleton.");
            }
        } else {
            Logger2.warn(tag, "Appboy.configure() must be called before the first call to Appboy.getInstance()");
        }
    }

    public void fetchFcmToken() {
        FirebaseMessaging instance;
        // Both paths produce one task, and a received token is registered with AppboyUserSession
        // in ValueAdapter.onComplete.
        synchronized (FirebaseMessaging.class) {
            instance = FirebaseMessaging.getInstance(AppRegistry.getDefault());
        }
        TokenProvider tokenProvider = instance.b;
        com.google.android.gms.tasks.c_2 task;
        if (tokenProvider != null) {
            task = tokenProvider.getToken();
        } else {
            // With no token provider, a TokenFetchTask completes a fresh TaskSource whose task is
            // used instead.
            TaskSource source = new TaskSource<>();
            instance.h.execute(new TokenFetchTask(instance, source));
            task = source.task;
        }
        task.b(ValueAdapter.INSTANCE_ZERO);
    }
}
