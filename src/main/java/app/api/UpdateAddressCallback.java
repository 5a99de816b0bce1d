package app.api;

import callbacks.ApiCallback;
import callbacks.ApiError;
import com.calvitec.calvitec.controllers.AddressBookHolder;

import java.util.HashMap;

import retrofit2.o_2;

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

    /**
     * Fields are applied locally only after the server reports success. addressId must exist in
     * the shared book, and the delegate receives the whole book.
     */
    @Override
    public void success(Object data, o_2 response) {
        AddressBookHolder.addressBook.getAddress(addressId).updateWithFields(fields);
        if (delegate != null) delegate.success(AddressBookHolder.addressBook, response);
    }
}
