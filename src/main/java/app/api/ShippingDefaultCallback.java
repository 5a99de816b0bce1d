/*
 * After the server call that sets a default shipping address, reloads the address book on both
 * success and failure, so the stored callback is reached only through that reload.
 */
package app.api;

import com.calvitec.calvitec.controllers.AddressBookHolder;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ShippingDefaultCallback extends ApiCallback<Object> {
    public final Integer shippingId;
    public final int requestType;
    public final ApiCallback callback;

    public ShippingDefaultCallback(Integer shippingId, int requestType, ApiCallback callback) {
        this.shippingId = shippingId;
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        AddressBookHolder.loadAddressBook(requestType, callback);
    }

    @Override
    public void success(Object responseObject, Response original) {
        // Only on success is the local default shipping id updated, ahead of the reload.
        AddressBookHolder.addressBook.setDefaultShippingId(shippingId);

        AddressBookHolder.loadAddressBook(requestType, callback);
    }
}
