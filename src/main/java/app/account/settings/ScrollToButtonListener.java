/*
 * Switches the account details form into or out of edit mode. After a delay, it smooth-scrolls the
 * account settings screen to the form's position.
 */
package app.account.settings;

import android.os.Handler;
import android.view.View;

public class ScrollToButtonListener implements View.OnClickListener {
    public final AccountSettingsFragment screen;

    public ScrollToButtonListener(AccountSettingsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.detailsForm.toggleEditForm();

        // The 550 ms delay lets the form's toggle settle before positions are read. The target is
        // the section's Y plus the form's Y within it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountSettingsFragment.smoothScrollTo(screen,
                        screen.personalDetailsSection.getY() + screen.detailsForm.getY());
            }
        }, 550);
    }
}
