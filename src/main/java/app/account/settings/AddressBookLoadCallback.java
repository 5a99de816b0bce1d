/*
 * Handles the reply to an address book request for the account settings screen. On success it
 * stores the book on the fragment and redraws the addresses.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import retrofit2.Response;

public class AddressBookLoadCallback extends ApiCallback<BBXUserAddressBook> {

    public final AccountSettingsFragment fragment;

    public AddressBookLoadCallback(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failed load changes nothing: the fragment keeps whatever address book it already had, and
     * no error is shown.
     */
    @Override
    public void failure(ApiError error) {
        // NO-OP
    }

    @Override
    public void success(BBXUserAddressBook addressBook, Response response) {
        fragment.addressBook = addressBook;
        AccountSettingsFragment.renderAddresses(fragment);
    }
}
