/*
 * Saves the profile sharing form by sending only the fields that changed. It compares the form's
 * nickname and sharing checkmark with the session user, builds a map of differences, and either
 * just closes the form when the map is empty or sends it through the user API, copying the
 * accepted values into the session user before closing the form.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.account.settings.SettingsProfileSharingForm;

import java.util.HashMap;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;

public class SaveSettingsClickListener implements View.OnClickListener {
    public final AccountSettingsFragment settingsFragment;

    public SaveSettingsClickListener(AccountSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // collect the profile values that differ from the current user
        SettingsProfileSharingForm form = settingsFragment.profileSharingForm;
        // Final because the success callback reads it to know which values to copy back.
        final HashMap<String,Object> updates = new HashMap<>();
        BBXUser currentUser = UserSession.getUser();
        if (currentUser != null) {
            String nickname = form.nicknameField.getText();
            boolean sharingEnabled = true;
            // A nickname is only sent when the field is non-empty, the user already has a nickname
            // and the two differ ignoring case; changing only letter case sends nothing.
            if (nickname != null && form.nicknameField.getText().length() > 0 && currentUser.getNickname() != null
                    && !form.nicknameField.getText().equalsIgnoreCase(currentUser.getNickname())) {
                updates.put("nickname", form.nicknameField.getText());
            }
            // Sharing is read from the checkmark's visibility: any state other than VISIBLE counts
            // as off.
            if (form.sharingToggle.findViewById(R.id.checkmark_image_view).getVisibility() != View.VISIBLE) {
                sharingEnabled = false;
            }
            if (sharingEnabled != currentUser.getSharingEnabled()) {
                updates.put("share_profile_data", sharingEnabled);
            }
        }
        // Also reached when there is no session user, since the map is then left empty.
        if (updates.size() == 0) { // no changes, exit edit mode
            settingsFragment.profileSharingForm.toggleExpanded();
            settingsFragment.profileSharingForm.refreshFromUser();
        } else {
            settingsFragment.getNavigationActivity().showScreenLoading(settingsFragment.getResources().getString(R.string.default_loading));
            ApiFactory.createUserApi().updateSettings(updates).enqueue(new ApiCallback<Object>() {
                @Override
                public void failure(ApiError error) {
                    settingsFragment.getNavigationActivity().hideModal("modal.screen.loading");
                    settingsFragment.showMessage(R.string.general_error_title, R.string.load_error_body);
                }

                @Override
                public void success(Object o, Response response) {
                    // update user object with new values
                    BBXUser user = UserSession.getUser();
                    if (user != null) {
                        // Keys are only present when they changed, so absent keys leave the user's
                        // values as they were.
                        if (updates.get("nickname") != null) user.setNickname((String)updates.get("nickname"));
                        if (updates.get("share_profile_data") != null) user.setSharingEnabled((Boolean)updates.get("share_profile_data"));
                    }
                    settingsFragment.getNavigationActivity().hideModal("modal.screen.loading");
                    settingsFragment.profileSharingForm.toggleExpanded();
                    settingsFragment.profileSharingForm.refreshFromUser();
                }
            });
        }
    }
}
