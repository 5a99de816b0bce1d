package app.account.settings;

import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import app.network.ApiCallback;
import app.network.ApiError;
import retrofit2.o_2;

/**
 * Stores the loaded address book and renders it.
 */
public class AddressBookLoadCallback extends ApiCallback<BBXUserAddressBook> {

    public final AccountSettingsFragment fragment;

    public AddressBookLoadCallback(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        // NO-OP
    }

    @Override
    public void success(BBXUserAddressBook addressBook, o_2 response) {
        // Stored exactly as received, then rendered.
        fragment.addressBook = addressBook;
        AccountSettingsFragment.renderAddresses(fragment);
    }
}
