/*
 * Applies the submitted field changes to the matching address in the shared address book after the
 * server confirms the update, then passes the whole book to an optional delegate; failures are
 * only forwarded.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.AddressBookHolder;

import java.util.HashMap;

import retrofit2.Response;

public class UpdateAddressCallback extends ApiCallback<Object> {

    public final Integer addressId;
    public final HashMap fields;
    public final ApiCallback delegate;

    public UpdateAddressCallback(Integer addressId, HashMap fields, ApiCallback delegate) {
        this.addressId = addressId;
        this.fields = fields;
        this.delegate = delegate;
    }

    @Override
    public void failure(ApiError apiError) {
        if (delegate != null) delegate.failure(apiError);
    }

    @Override
    public void success(Object data, Response response) {
        // Because the edit happens only on success, the stored address stays unchanged when the
        // update fails.
        AddressBookHolder.addressBook.getAddress(addressId).updateWithFields(fields);
        if (delegate != null) delegate.success(AddressBookHolder.addressBook, response);
    }
}
