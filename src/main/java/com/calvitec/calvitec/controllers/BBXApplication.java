/*
 * Application subclass that publishes itself as a static singleton and then sets up image loading,
 * the user session, event tracking, the Branch and Braze SDKs, and Firebase Remote Config with
 * defaults parsed from an XML resource. Activities report their starts and stops through
 * trackActivityStart and trackActivityStop, which keep a count of live activities. A start with
 * none live reruns initServices and may log an app-opened event. When the count falls to zero an
 * app-closed event may be logged and a log upload is scheduled. Remote Config is set up only once,
 * guarded by the scheduler's initialized flag.
 */
package com.calvitec.calvitec.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.branch.referral.Branch;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import android.app.Application;
import app.api.BrazeInitializer;
import app.api.EventTracker;
import app.api.RemoteConfigAlarmScheduler;
import app.helpers.TransportLogger;
import app.maintenance.AuthCallback;
import app.maintenance.MaintenanceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;


public class BBXApplication extends Application {

    /**
     * Set at the start of onCreate and null before that; ApiFactory and Region read it.
     */
    public static BBXApplication instance;
    public AuthCallback analytics;
    public int activityCount = 0;

    /**
     * Decremented on each stop and also on a start that finds no live activity; the open and
     * closed events fire only while it is zero or below.
     */
    public int sessionCount = 0;

    /**
     * A cart kept across a session reset; while set, clearing the session keeps CartManager.
     */
    public BBXCart retainedCart;

    /**
     * The count is lowered before the checks, so the stopping activity is no longer counted: going
     * from 1 to 0 schedules the upload and, when sessionCount is at most zero, logs the closed
     * event.
     */
    public void trackActivityStop(MaintenanceActivity activity) {
        activityCount--;
        boolean nav = activity instanceof NavigationActivity;
        if (activityCount == 0 && sessionCount <= 0) {
            EventTracker.trackEvent(R.string.localytics_event_app_closed, "closed", "application");
        }
        if (activityCount == 0) {
            // the app went to the background: its logs upload once a network is there
            TransportLogger.scheduleUploadWorker(this);
        }
        sessionCount--;
    }

    public void trackActivityStart(MaintenanceActivity activity) {
        // Checked before the increment, so only a start with no live activity reruns initServices;
        // a second activity starting while one is live just raises the count from 1 to 2.
        if (activityCount == 0) {
            initServices();
            if (sessionCount <= 0) {
                EventTracker.trackEvent(R.string.localytics_event_app_opened, "opened", "application");
            }
            sessionCount--;
        }
        activityCount++;
        boolean nav = activity instanceof NavigationActivity;
    }

    /**
     * Creates the UserSession only when none exists and a context is available, so repeated calls
     * keep the existing session.
     */
    public final void initServices() {
        Context ctx = getApplicationContext();
        if (UserSession.instance == null && ctx != null) {
            UserSession.instance = new UserSession(ctx);
        }
        Context trackingContext = getApplicationContext();
        // getInstance() runs before the context is assigned on the tracker instance.
        com.calvitec.calvitec.controllers.EventTracker.getInstance();
        com.calvitec.calvitec.controllers.EventTracker.instance.context = trackingContext;
        getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup so code run during initialization can already reach the
        // application.
        instance = this;

        // reading the map loads ImageUtils and its static state
        HashMap<Integer, Integer> resourceMap = ImageUtils.defaultResourceIds;

        Fresco.initialize(this);
        initServices();

        // Branch
        // Set the time-out value for the Play Store to check the referrer
        Branch.setPlayStoreReferrerCheckTimeout(0);
        Branch.getAutoInstance(this);

        BrazeInitializer braze = BrazeInitializer.INSTANCE;
        braze.configure(this);
        braze.fetchFcmToken();

        // Remote Config:
        RemoteConfigAlarmScheduler remoteConfigManager = RemoteConfigAlarmScheduler.INSTANCE;
        // The flag is set at once, so the settings and defaults below are applied at most once per
        // scheduler instance.
        if (!remoteConfigManager.initialized) {
            remoteConfigManager.context = this;
            remoteConfigManager.initialized = true;
            remoteConfigManager.remoteConfig = FirebaseRemoteConfig.getInstance();
            // Fetched values can be refreshed no more often than every 600 seconds, i.e. 10
            // minutes.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(600L).build();
            FirebaseRemoteConfig remoteConfig = remoteConfigManager.remoteConfig;
            remoteConfig.setConfigSettingsAsync(settings);

            // Defaults from the XML resource
            FirebaseRemoteConfig defaultsConfig = remoteConfigManager.remoteConfig;
            Context configContext = this;
            HashMap<String, String> defaults = new HashMap<>();
            try {
                Resources resources = configContext.getResources();
                if (resources == null) {
                    Log.e("FirebaseRemoteConfig",
                            "Could not find the resources of the current context while trying to set defaults from an XML.");
                } else {
                    // Reads entries shaped as an entry element holding a key and a value element;
                    // an entry with key k and value v adds k=v to defaults, and a later entry with
                    // the same key overwrites it.
                    XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                    try {
                    int eventType = xml.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            tagName = xml.getName();
                        } else if (eventType == XmlPullParser.END_TAG) {
                            // An entry is committed only when both its key and value were seen;
                            // otherwise it is dropped with a warning, and either way the pair is
                            // reset for the next entry.
                            if (xml.getName().equals("entry")) {
                                if (key != null && value != null) {
                                    defaults.put(key, value);
                                } else {
                                    Log.w("FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag.");
                                }
                                key = null;
                                value = null;
                            }
                            // Clearing the tag on every end tag means text after a closing tag is
                            // ignored rather than assigned to the last element.
                            tagName = null;
                        } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                            switch (tagName) {
                                case "key":
                                    key = xml.getText();
                                    break;
                                case "value":
                                    value = xml.getText();
                                    break;
                                // Text inside any element other than key or value is logged and
                                // ignored.
                                default:
                                    Log.w("FirebaseRemoteConfig",
                                            "Encountered an unexpected tag while parsing the defaults XML.");
                                    break;
                            }
                        }
                    }
                    } finally {
                        xml.close();
                    }
                }
            } catch (XmlPullParserException | IOException ex) {
                Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex);
            }
            // The labeled block lets a JSON failure skip applying defaults while still reaching
            // the pending reset below.
            // A parse error above still applies the pairs read before it.
            applyDefaults:
            {
                com.google.firebase.remoteconfig.internal.b_2 defaultsContainer;
                try {
                    Date defaultsFetchTime = com.google.firebase.remoteconfig.internal.b_2.f;
                    new JSONObject();
                    Date fetchTime = com.google.firebase.remoteconfig.internal.b_2.f;
                    JSONArray emptyArray = new JSONArray();
                    JSONObject emptyObject = new JSONObject();
                    // If the map cannot be turned into a JSONObject, the catch below jumps out of
                    // the block and the defaults are not applied.
                    JSONObject configs = new JSONObject(defaults);
                    defaultsContainer = new com.google.firebase.remoteconfig.internal.b_2(configs, fetchTime,
                            emptyArray, emptyObject);
                } catch (JSONException ex) {
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", ex);
                    Tasks.forResult(null);
                    break applyDefaults;
                }
                // Copied into a HashMap<String, Object> because setDefaultsAsync takes Map<String,
                // Object>, to which a HashMap<String, String> is not assignable.
                defaultsConfig.setDefaultsAsync(new HashMap<String, Object>(defaults));
            }
            // Reached on both paths, including when applying defaults was skipped.
            remoteConfigManager.pending = false;
        }
    }
}
