/*
 * Closes the add address form and discards its edits when cancel is tapped.
 */
package app.account.settings;

import android.view.View;

public class CancelAddressFormListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public CancelAddressFormListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The add button and the form are swapped so only one is visible at a time.
        fragment.addNewAddressButton.setVisibility(View.VISIBLE);
        fragment.addAddressForm.setVisibility(View.GONE);

        // Reset the form, the user has abandoned their changes
        if (fragment.addAddressForm.addressSheet != null)
            fragment.addAddressForm.addressSheet.populateFields(fragment.addAddressForm.address);

        // Hides the soft keyboard, which may still be open from editing a field.
        fragment.hideKeyboard();
    }
}
