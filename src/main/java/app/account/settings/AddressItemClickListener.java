/*
 * Scrolls the settings screen to a tapped address item when it is clicked.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.views.account.settings.SettingsAddressItem;

public class AddressItemClickListener implements View.OnClickListener{

    public final AccountSettingsFragment fragment;
    public final SettingsAddressItem item;

    public AddressItemClickListener(AccountSettingsFragment fragment, SettingsAddressItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final float currentItemPosition = item.getY();
        final float currentFormPosition = fragment.addressesContainer.getY();
        final float currentScrollPosition = fragment.addressDetailsSection.getY();

        // The target is the sum of three Y offsets: the item's own Y, the addresses container's Y,
        // and the address details section's Y. For example, offsets 40, 200 and 800 scroll to
        // 1040.
        AccountSettingsFragment.smoothScrollTo(fragment, currentItemPosition + currentFormPosition + currentScrollPosition);
    }
}
