/*
 * Removes an address from the shared address book once the server call succeeds, then hands on to
 * an optional delegate; failures are only forwarded.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.AddressBookHolder;

import retrofit2.Response;

public class RemoveAddressCallback extends ApiCallback<Object> {

    public final Integer addressId;
    public final ApiCallback delegate;

    public RemoveAddressCallback(Integer addressId, ApiCallback delegate) {
        this.addressId = addressId;
        this.delegate = delegate;
    }

    @Override
    public void failure(ApiError apiError) {
        if (delegate != null) delegate.failure(apiError);
    }

    @Override
    public void success(Object data, Response response) {
        AddressBookHolder.addressBook.removeAddress(addressId);
        // The delegate gets the updated address book, not the response data, and only after the
        // local removal.
        if (delegate != null) delegate.success(AddressBookHolder.addressBook, response);
    }
}
