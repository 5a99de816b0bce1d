// Stand-in for the Facebook SDK's app events: Facebook's service can't be had here. It keeps
// whether the app is active, which is all the app reports. Only the members the app calls.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private static boolean active;

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }
}
