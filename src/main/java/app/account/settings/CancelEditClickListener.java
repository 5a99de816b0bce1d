/*
 * Closes the add-card form on the settings screen: the add-new-card button is shown again, the
 * form is hidden and reset, and the soft keyboard is dismissed.
 */
package app.account.settings;

import android.view.View;

public class CancelEditClickListener implements View.OnClickListener {
    public final AccountSettingsFragment settingsFragment;

    public CancelEditClickListener(AccountSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.addNewCardButton.setVisibility(View.VISIBLE);
        settingsFragment.addCardForm.setVisibility(View.GONE);
        settingsFragment.addCardForm.resetForm(false);
        settingsFragment.hideKeyboard();
    }
}
