/*
 * Expands or collapses the profile sharing form, scrolling to it only when it is being opened.
 */
package app.account.settings;

import android.os.Handler;
import android.view.View;

public class ToggleEditClickListener implements View.OnClickListener {
    public final AccountSettingsFragment settingsFragment;

    public ToggleEditClickListener(AccountSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // Checked before toggleExpanded runs, so a hidden toggles container means this click
        // expands the form; the scroll then happens 550 ms later.
        if (settingsFragment.profileSharingForm.togglesContainer.getVisibility() != View.VISIBLE) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountSettingsFragment.smoothScrollTo(settingsFragment, settingsFragment.profileSharingForm.getY());
                }
            }, 550L);
        }
        settingsFragment.profileSharingForm.toggleExpanded();
    }
}
