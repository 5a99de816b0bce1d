/*
 * Flips the reward-update notification setting on the server when the toggle is tapped. A loading
 * screen covers the request; the new value is the opposite of the toggle's current state, and the
 * toggle and the session user are updated only after the server accepts it, so on failure the
 * toggle keeps its old state and an error message is shown.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.Toggle;

import java.util.HashMap;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;

public class RewardNotificationToggleListener implements View.OnClickListener
{

    public final AccountSettingsFragment settingsFragment;

    public RewardNotificationToggleListener(AccountSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v)
    {
        //show loading page
        settingsFragment.getNavigationActivity().showScreenLoading(settingsFragment.getResources().getString(R.string.default_loading));

        final Toggle rewardToggle = ((Toggle)v);
        // Computed before the request and captured by the callback; for example, a toggle that is
        // on sends false.
        final boolean enabled = !rewardToggle.isOn;

        HashMap<String,Object> updates = new HashMap<>();
        updates.put("reward_update_notification",enabled);

        ApiFactory.createUserApi().updateSettings(updates).enqueue(new ApiCallback<Object>() {
            @Override
            public void failure(ApiError error)
            {
                settingsFragment.getNavigationActivity().hideModal("modal.screen.loading");
                settingsFragment.showMessage(R.string.general_error_title, R.string.load_error_body);
            }

            @Override
            public void success(Object obj, Response response)
            {
                // update user object with new values
                BBXUser user = UserSession.getUser();
                // The session user is checked for null when the response arrives, and only then is
                // its local copy updated.
                if (user != null)
                {
                    user.setHasPointsUpdateNotificationEnabled(enabled);
                }

                //Updating Toggle
                if (rewardToggle != null)
                    rewardToggle.setOn(enabled);

                // The loading screen is hidden on both outcomes.
                settingsFragment.getNavigationActivity().hideModal("modal.screen.loading");
            }
        });
    }
}
