/*
 * Stores the order collection result in OrderHistoryManager and calls notifyIfReady with the
 * wrapped callback.
 */
package app.api;

import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.purchases.OrderCollection;

import network.ApiError;

import retrofit2.Response;

public class OrderCollectionCallback extends BBXCallback {
    public final BBXCallback callback;

    public OrderCollectionCallback(BBXCallback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        // A failure sets ordersLoaded as well and leaves orderCollection unchanged, so the flag is
        // set on either outcome.
        OrderHistoryManager.ordersLoaded = true;
        OrderHistoryManager.notifyIfReady(callback);
    }

    @Override
    public void success(Object object, Response response) {
        OrderCollection orders = (OrderCollection) object;
        OrderHistoryManager.orderCollection = orders;
        OrderHistoryManager.ordersLoaded = true;
        OrderHistoryManager.notifyIfReady(callback);
    }
}
