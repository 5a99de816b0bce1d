/*
 * Receives a loaded history, finds the shipment for its vertical by id, and passes it with the
 * caller's callback to BoxHistoryCache.loadShipmentProducts. It then records the id in
 * cachedVerticalShipmentIds.
 */
package app.api;

import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.general.BBXCallback;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class VerticalShipmentCallback extends BBXCallback<History> {
    public final Integer shipmentId;
    public final ApiCallback<Shipment> callback;

    public VerticalShipmentCallback(Integer shipmentId, ApiCallback<Shipment> callback) {
        this.shipmentId = shipmentId;
        this.callback = callback;
    }

    @Override
    public void success(History history, Response response) {
        // When history is null, the callback is not called at all.
        if ( history != null){
            BoxHistoryCache.loadShipmentProducts(history.getShipmentForVertical(shipmentId), callback);
            BoxHistoryCache.cachedVerticalShipmentIds.add(shipmentId);
        }
    }
    @Override
    public void failure(ApiError apiError) {
        callback.failure(apiError);
    }
}
