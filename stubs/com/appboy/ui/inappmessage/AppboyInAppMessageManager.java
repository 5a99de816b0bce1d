// Stand-in for the Braze (Appboy) in-app message manager: the messaging service can't be had here,
// so no in-app message ever arrives. It only records which activity is registered. Only the
// members the app calls.
package com.appboy.ui.inappmessage;

import android.app.Activity;

public class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager INSTANCE = new AppboyInAppMessageManager();
    private Activity activity;

    public static AppboyInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Braze subscribes once to its in-app message events here; none arrive in this stand-in.
     */
    public void ensureSubscribedToInAppMessageEvents(android.content.Context context) {
    }
}
