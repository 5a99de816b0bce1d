/*
 * Opens the add-card form on the settings screen and, after a delay, scrolls the page so the form
 * comes into view.
 */
package app.account.settings;

import android.os.Handler;
import android.view.View;

public class ShowEditFormClickListener implements View.OnClickListener {

    public final AccountSettingsFragment settingsFragment;

    public ShowEditFormClickListener(AccountSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.addNewCardButton.setVisibility(View.GONE);
        settingsFragment.addCardForm.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Positions are read inside the delayed runnable, 550 ms after the form became
                // visible; the container's Y is added to the payment section's Y to give the
                // scroll target.
                float addCardY = settingsFragment.addCardContainer.getY();
                AccountSettingsFragment.smoothScrollTo(settingsFragment, settingsFragment.paymentDetailsSection.getY() + addCardY);
            }
        }, 550L);
    }
}
