/*
 * After the server call that sets a default billing address, reloads the address book on both
 * success and failure, so the stored callback is reached only through that reload.
 */
package app.api;

import com.calvitec.calvitec.controllers.AddressBookHolder;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class BillingDefaultCallback extends ApiCallback<Object> {
    public final Integer billingId;
    public final int requestType;
    public final ApiCallback callback;

    public BillingDefaultCallback(Integer billingId, int requestType, ApiCallback callback) {
        this.billingId = billingId;
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        AddressBookHolder.loadAddressBook(requestType, callback);
    }

    @Override
    public void success(Object responseObject, Response original) {
        // Only on success is the local default billing id updated, ahead of the reload.
        AddressBookHolder.addressBook.setDefaultBillingId(billingId);

        AddressBookHolder.loadAddressBook(requestType, callback);
    }
}
