/*
 * Handles a tap on one saved-address row of the address selection modal. It marks the tapped row
 * selected and every other row in the fragment's addressItems unselected. Then, 500 ms later, it
 * hands its address to the fragment's paymentForm as the billing address and hides the modal by
 * its tag.
 */
package app.modal;

import android.os.Handler;
import android.view.View;

import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.views.account.settings.SettingsAddressItem;

import java.util.Iterator;

public class AddressItemClickListener implements View.OnClickListener {
    public final BBXUserAddress address;
    public final AddressSelectionFragment fragment;
    public final SettingsAddressItem addressItem;

    public AddressItemClickListener(AddressSelectionFragment fragment, SettingsAddressItem addressItem, BBXUserAddress address) {
        this.fragment = fragment;
        this.addressItem = addressItem;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        // Rows are compared by identity, so only the row this listener was built with stays
        // selected.
        Iterator<SettingsAddressItem> it = this.fragment.addressItems.iterator();
        while (it.hasNext()) {
            SettingsAddressItem item = it.next();
            if (item != this.addressItem) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AddressItemClickListener.this.fragment.paymentForm.setBillingAddress(AddressItemClickListener.this.address);
                AddressItemClickListener.this.fragment.getNavigationActivity().hideModal("modal.address.selection");
            }
        }, 500L);
    }
}
