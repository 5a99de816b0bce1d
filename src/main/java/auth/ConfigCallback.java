/*
 * Finishes sign-up once the config reload started by SessionCallback returns, reaching the
 * fragment through owner.owner. Failure shows an unable-to-log-in error and hides the loading
 * modal. Success sets the application's sessionCount to 2. It then either closes the sign-up and
 * loading modals, resets the menu and calls back the registered AuthCallback, or, with none
 * registered, opens NavigationActivity and finishes the current activity.
 */
package auth;

import android.content.Intent;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.models.config.BBXConfig;

import app.helpers.ChallengeLauncher;
import app.maintenance.AuthCallback;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ConfigCallback extends ApiCallback<BBXConfig> {
    public ConfigCallback(SessionCallback parent) {
        owner = parent;
    }

    @Override
    public void failure(ApiError error) {
        ChallengeLauncher.showErrorModal(owner.owner.getMainActivity(), owner.owner.getResourceString(R.string.sign_up_unable_to_login_title), owner.owner.getResourceString(R.string.general_error_message), null);
        owner.owner.hideLoadingModal();
    }

    @Override
    public void success(BBXConfig bbxConfig, Response response) {
        ((BBXApplication) owner.owner.getActivity().getApplication()).sessionCount = 2;

        AuthCallback callback = BBXApplication.instance.analytics;
        if (callback != null) {
            owner.owner.getNavigationActivity().hideModal("modal.sign.up");
            owner.owner.getNavigationActivity().hideModal("modal.screen.loading");
            owner.owner.getNavigationActivity().resetMenu(true);
            callback.back();
        } else {
            Intent intent = new Intent(owner.owner.getActivity().getApplicationContext(), NavigationActivity.class);
            // CLEAR_TOP with NEW_TASK closes any activities stacked above an existing
            // NavigationActivity before it is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.owner.startActivity(intent);
            owner.owner.getActivity().finish();
        }
    }

    public final SessionCallback owner;
}
