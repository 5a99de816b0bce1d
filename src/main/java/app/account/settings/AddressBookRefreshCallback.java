/*
 * Handles the reply to an address book request made while a loading screen is showing. Both
 * outcomes store a book on the fragment and redraw the addresses. Both close the address form when
 * the flag is set, and hide the loading modal.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import retrofit2.Response;

public class AddressBookRefreshCallback extends ApiCallback<BBXUserAddressBook> {

    public final AccountSettingsFragment fragment;
    /**
     * When true, either outcome also calls closeAddressForm on the fragment.
     */
    public final boolean reloadOnSuccess;

    public AddressBookRefreshCallback(AccountSettingsFragment fragment, boolean reloadOnSuccess) {
        this.fragment = fragment;
        this.reloadOnSuccess = reloadOnSuccess;
    }

    @Override
    public void failure(ApiError error) {
        // On failure the fragment gets EMPTY_ADDRESS_BOOK rather than keeping its previous book,
        // so the list redraws as empty.
        this.fragment.addressBook = AddressBookHolder.EMPTY_ADDRESS_BOOK;
        AccountSettingsFragment.renderAddresses(fragment);

        if (reloadOnSuccess) AccountSettingsFragment.closeAddressForm(fragment);

        // The fragment may no longer be attached to a navigation activity when the reply arrives,
        // so the modal is hidden only if one exists.
        if (fragment.getNavigationActivity() != null)
            fragment.getNavigationActivity().hideModal("modal.screen.loading");
    }

    @Override
    public void success(BBXUserAddressBook addressBook, Response response) {
        fragment.addressBook = addressBook;
        AccountSettingsFragment.renderAddresses(fragment);
        if (reloadOnSuccess) AccountSettingsFragment.closeAddressForm(fragment);
        if (fragment.getNavigationActivity() != null)
            fragment.getNavigationActivity().hideModal("modal.screen.loading");
    }
}
