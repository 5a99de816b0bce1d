// Stand-in for the Braze (Appboy) lifecycle listener (see Appboy): it keeps the activity in front,
// and opens the Braze session while an activity is started (closes it when the last one stops).
// Only the members the app calls.
package com.appboy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;

/**
 * Opens the Braze session when the first handled activity starts and closes it when the last
 * stops; unlike Braze, which registers the in-app message manager on resume, this stub ignores
 * both in-app arguments.
 */
public class AppboyLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
    private final Set<Class> sessionBlocklist;
    private Activity resumedActivity;
    private final boolean sessionHandlingEnabled;
    private int startedActivities;

    public AppboyLifecycleCallbackListener(boolean registerInAppMessageManager, boolean sessionHandlingEnabled,
                                           Set<Class> inAppMessagingBlocklist, Set<Class> sessionHandlingBlocklist) {
        this.sessionBlocklist = sessionHandlingBlocklist;
        this.sessionHandlingEnabled = sessionHandlingEnabled;
    }

    private boolean handlesSession(Activity activity) {
        return sessionHandlingEnabled && (sessionBlocklist == null || !sessionBlocklist.contains(activity.getClass()));
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override
    public void onActivityStarted(Activity activity) {
        if (handlesSession(activity) && startedActivities++ == 0) {
            Appboy.getInstance(activity).openSession(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (sessionBlocklist == null || !sessionBlocklist.contains(activity.getClass())) {
            resumedActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (handlesSession(activity) && startedActivities > 0 && --startedActivities == 0) {
            Appboy.getInstance(activity).closeSession(activity);
        }
    }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
