package tracking;

import com.calvitec.calvitec.controllers.BBXApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the Firebase Analytics instance that the checkout logs its "purchase" event to. It is
 * taken for the application the first time it is read.
 */
public final class SessionStore {
    public static FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BBXApplication.instance);

    private SessionStore() {
    }
}
