/*
 * Opens the address selection modal to pick a billing address for the add card form.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.views.account.settings.SettingsAddressSheet;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileForm;

import app.modal.AddressSelectionFragment;

public class BillingAddressListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public BillingAddressListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationActivity activity = fragment.getNavigationActivity();
        // The form's current billing address becomes the modal's preselected entry.
        BBXUserAddress billingAddress = fragment.addCardForm.getBillingAddress();
        SettingsPaymentProfileForm form = fragment.addCardForm;
        SettingsAddressSheet.AddressType addressType = SettingsAddressSheet.AddressType.BILLING;
        AddressSelectionFragment addressSelection = new AddressSelectionFragment();
        addressSelection.selectedAddress = billingAddress;
        addressSelection.paymentForm = form;
        addressSelection.sheetType = addressType;
        // The modal receives the form itself and the BILLING sheet type, so it can write the
        // chosen address back to that form.
        activity.showFragment(addressSelection, "modal.address.selection");
    }
}
