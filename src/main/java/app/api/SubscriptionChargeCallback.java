/*
 * Stores subscription charges in OrderHistoryManager and calls notifyIfReady with the wrapped
 * callback.
 */
package app.api;

import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;

import network.ApiError;

import retrofit2.Response;

public class SubscriptionChargeCallback extends BBXCallback {
    public final BBXCallback callback;

    public SubscriptionChargeCallback(BBXCallback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        // A failed request still sets boxesLoaded and leaves subscriptionCharges as they were, so
        // the flag is set on either outcome before notifyIfReady.
        OrderHistoryManager.boxesLoaded = true;
        OrderHistoryManager.notifyIfReady(callback);
    }

    @Override
    public void success(Object object, Response response) {
        SubscriptionChargeCollection subscriptions = (SubscriptionChargeCollection) object;
        OrderHistoryManager.subscriptionCharges = subscriptions;
        OrderHistoryManager.boxesLoaded = true;
        OrderHistoryManager.notifyIfReady(callback);
    }

}
