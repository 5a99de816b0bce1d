/*
 * Provides shared helpers for list screens that are hosted in a MaintenanceActivity. Error and
 * alert methods pass string resource ids to ChallengeLauncher modals. The lifecycle hooks register
 * each screen with EventTracker, and on every resume they pass the screen name to
 * ChallengeLauncher when the subclass requires it. getStringSafe resolves strings even while the
 * screen is detached.
 */
package app.ui;

import network.ApiError;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.ListFragment;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.EventTracker;

import app.helpers.ChallengeLauncher;

import app.maintenance.MaintenanceActivity;

import app.profile.ProfileQuestionsFragment;

import app.listeners.FeedbackDismissListener;


import reporting.ErrorReporter;

public class BaseActivity extends ListFragment implements FeedbackDismissListener {
    /**
     * Passes the host straight through, so it may be null when the screen is detached, unlike
     * showAlertWithTitle.
     */
    public void showError(int title, int message) {
        ChallengeLauncher.showErrorModalResources(this.getMainActivity(), title, message, null);
    }

    public void showAlertWithTitle(int title, String message) {
        // The host is needed here to resolve the title id into text, so nothing is shown while
        // detached.
        MaintenanceActivity activity = this.getMainActivity();
        if (activity != null)
            ChallengeLauncher.showErrorModal(activity, activity.getResources().getString(title), message, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getScreenName returns null unless a subclass overrides it, so null is what gets passed
        // by default.
        if (this.requiresLogin())
            ChallengeLauncher.setCachedGender(this.getScreenName());

        // Runs once per creation, while the cached value above is refreshed again on each resume.
        EventTracker.pushScreen(this.getClass());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.requiresLogin())
            ChallengeLauncher.setCachedGender(this.getScreenName());
    }

    @Override
    public void update(){}

    /**
     * The error argument is not read; only the two resource ids decide the modal's content.
     */
    public void showResourceMessage(ApiError error, int title, int message) {
        ChallengeLauncher.showErrorModalResources(this.getMainActivity(), title, message, null);
    }

    /**
     * Falls back to the application instance when getActivity() is null. A failure is reported and retried
     * once. If the retry fails, "" is returned.
     */
    public String getStringSafe(@StringRes int resId) {
        try {
            if (this.getActivity() != null)
                return this.getString(resId);
            return BBXApplication.instance.getString(resId);
        } catch (Exception x) {
            ErrorReporter.getInstance().report(x);
        }
        try {
            return BBXApplication.instance.getString(resId);
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * A plain cast with no check. It returns null when detached.
     */
    public NavigationActivity getNavigationActivity() {
        // A plain cast of getActivity(). It throws ClassCastException when getActivity() is another type.
        return (NavigationActivity) this.getActivity();
    }

    public MaintenanceActivity getMainActivity() {
        return (MaintenanceActivity) getActivity();
    }

    public MaintenanceActivity getHostActivity() {
        return (MaintenanceActivity) getActivity();
    }

    /**
     * Subclasses override this to supply the value passed to ChallengeLauncher in onCreate and
     * onResume.
     */
    public String getScreenName() {
        return null;
    }

    public boolean requiresLogin() {
        // Only instances of ProfileQuestionsFragment return true here.
        return this instanceof ProfileQuestionsFragment;
    }
}
