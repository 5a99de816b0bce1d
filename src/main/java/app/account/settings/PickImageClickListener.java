/*
 * Handles taps on the account-settings image control. It logs a photo-upload-started event tagged
 * "account_settings", pushes a new ProfileImagePickerFragment onto the navigation activity, and
 * then sets the toolbar title to the upper-cased pick-image string.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.EventTracker;

public class PickImageClickListener implements View.OnClickListener {
    public final AccountSettingsFragment screen;

    public PickImageClickListener(AccountSettingsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        EventTracker.logPhotoUploadStarted("account_settings");
        NavigationActivity activity = screen.getNavigationActivity();
        final ProfileImagePickerFragment picker = new ProfileImagePickerFragment();
        // The picker gets the same "account_settings" tag as the logged event, and it is set
        // before the fragment is pushed.
        picker.pickerContext = "account_settings";
        activity.pushPrimaryFragment(picker);
        screen.getNavigationActivity().setToolbarTitle(
                screen.getStringSafe(R.string.pick_image).toUpperCase());
    }
}
