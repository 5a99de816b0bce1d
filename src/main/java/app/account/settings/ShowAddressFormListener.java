/*
 * Shows the add address form and, after a 550 ms delay, scrolls the settings screen to it.
 */
package app.account.settings;

import android.os.Handler;
import android.view.View;

public class ShowAddressFormListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public ShowAddressFormListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The add button is hidden while the form is shown, the reverse of the cancel listener.
        fragment.addNewAddressButton.setVisibility(View.GONE);
        fragment.addAddressForm.setVisibility(View.VISIBLE);

        // Scroll to new form position after slight delay
        Handler handler = new Handler();
        // The no-argument Handler posts to the looper of the clicking thread. The Y positions are
        // read when the runnable runs, not at click time, so they reflect layout after the form
        // became visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final float currentScrollPosition = fragment.addressDetailsSection.getY();
                final float currentFormPosition = fragment.addAddressContainer.getY();

                // The target is the details section's Y plus the form container's Y. For example,
                // 800 and 300 scroll to 1100.
                AccountSettingsFragment.smoothScrollTo(fragment, currentScrollPosition + currentFormPosition);
            }
        }, 550);

    }
}
