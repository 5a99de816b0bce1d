/*
 * Sends the user from the menu to sign-up. Before leaving, it copies the navigation activity's
 * launch data into UserSession and sets the application's sessionCount to 2. It then starts
 * LoginActivity with a flag asking it to open sign-up.
 */
package app.menu;

import android.content.Intent;
import android.view.View;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.UserSession;

public class SignUpClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public SignUpClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationActivity activity = fragment.getNavigationActivity();
        // Same hand-off as LoginClickListener; launch action and URI are kept in UserSession
        // across sign-up.
        UserSession.getInstance(activity.getApplicationContext()).cachedString = activity.launchAction;
        UserSession.getInstance(activity.getApplicationContext()).redirectUri = activity.launchUri;

        ((BBXApplication) activity.getApplication()).sessionCount = 2;
        // The intent is built from the application context but started by the activity, as in
        // LoginClickListener.
        Intent i = new Intent(activity.getApplicationContext(), LoginActivity.class);
        // This extra is what selects sign-up instead of login in the shared LoginActivity.
        i.putExtra("key_open_sign_up", true);
        activity.startActivity(i);
    }
}
