/*
 * Sends the user from the menu to the login screen. Before leaving, it copies the navigation
 * activity's launch data into UserSession and sets the application's sessionCount to 2. It then
 * starts LoginActivity with a flag asking it to open login.
 */
package app.menu;

import android.content.Intent;
import android.view.View;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.UserSession;

public class LoginClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public LoginClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Launch action and URI are copied into UserSession before leaving, so they are
        // available after login.
        NavigationActivity activity = fragment.getNavigationActivity();
        UserSession.getInstance(activity.getApplicationContext()).cachedString = activity.launchAction;
        UserSession.getInstance(activity.getApplicationContext()).redirectUri = activity.launchUri;

        ((BBXApplication) activity.getApplication()).sessionCount = 2;
        // The intent is built from the application context but started by the activity.
        Intent i = new Intent(activity.getApplicationContext(), LoginActivity.class);
        // This boolean extra is the only difference from SignUpClickListener, which sends
        // key_open_sign_up.
        i.putExtra("key_open_login", true);
        activity.startActivity(i);
    }
}
