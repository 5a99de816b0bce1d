/*
 * Records a subscription's new default billing address in the shared address book once the API
 * confirms it. It then reports the request to AddressBookHolder.completeRequest under its batch
 * requestId.
 */
package app.api;

import com.calvitec.calvitec.controllers.AddressBookHolder;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class SubscriptionBillingCallback extends ApiCallback<Object> {
    public final Integer subscriptionId;
    public final String billingId;
    public final int requestId;
    public final ApiCallback callback;
    public SubscriptionBillingCallback(Integer subscriptionId, String billingId, int requestId, ApiCallback callback) {
        this.subscriptionId = subscriptionId;
        this.billingId = billingId;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        // Failure also calls completeRequest with the same id and leaves the address book
        // unchanged, so each request reports its end once whatever the outcome.
        AddressBookHolder.completeRequest(requestId, callback);
    }

    @Override
    public void success(Object object, Response response) {
        AddressBookHolder.addressBook.setDefaultSubscriptionBillingId(subscriptionId, this.billingId);
        AddressBookHolder.completeRequest(requestId, callback);
    }
}
