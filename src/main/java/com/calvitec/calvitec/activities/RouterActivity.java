/*
 * Chooses the first screen after launch. onCreate starts a config load and a remote config fetch,
 * and hands this activity to both callbacks. routeUser goes straight to navigation when the
 * session is authenticated and unexpired. Otherwise it tries an automatic sign-in, then opens
 * navigation on success or login on failure. The given bundle travels under the same extra key to
 * whichever screen opens, and the router finishes after each start so it does not stay in the back
 * stack.
 */
package com.calvitec.calvitec.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXSession;

import app.api.ConfigManager;
import app.api.RemoteConfigAlarmScheduler;

import app.maintenance.MultiTaskCallback;
import app.maintenance.SunsetConfigCallback;

import network.ApiCallback;
import network.ApiError;

public class RouterActivity extends FragmentActivity {

    public static final int DEFAULT_INDEX;

    public final void routeUser(final Bundle bundle) {
        // Without a live, unexpired session an automatic sign-in is tried before routing
        boolean needsSignIn = (UserSession.getInstance(getApplicationContext()).isAuthenticated() && !UserSession.getInstance(this).isSessionExpired()) ^ true;
        // The XOR with true negates the test, so needsSignIn is false only when the session is
        // authenticated and not expired.
        if (!needsSignIn) {
            startNavigation(bundle);
            finish();
        } else {
            UserSession.getInstance(getApplicationContext()).autoSignIn(new ApiCallback<BBXSession>() {
                @Override
                public void failure(ApiError error) {
                    // Uses the same flags and extra key as startNavigation, so the login screen
                    // gets the bundle in the same form navigation would.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (bundle != null) {
                        intent.putExtra("sunset_bundle_key", bundle);
                    }
                    RouterActivity.this.startActivity(intent);
                    RouterActivity.this.finish();
                }

                @Override
                public void success(BBXSession bBXSession, retrofit2.Response response) {
                    RouterActivity.this.startNavigation(bundle);
                    RouterActivity.this.finish();
                }

            });
        }
    }

    public final void startNavigation(Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtra("sunset_bundle_key", bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Config is reloaded only for request code 101 with result code 1; any other result does
        // nothing beyond the superclass call.
        if (requestCode == 101 && resultCode == 1) {
            ConfigManager.loadConfig(this, new SunsetConfigCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager.loadConfig(this, new SunsetConfigCallback(this));
        RemoteConfigAlarmScheduler.INSTANCE.remoteConfig.fetch().addOnCompleteListener(new MultiTaskCallback(this));
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
