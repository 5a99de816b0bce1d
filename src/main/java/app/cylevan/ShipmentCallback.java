/*
 * Stores the result of a shipment request on the owning charge history fragment and refreshes its
 * views; either outcome marks the shipment as loaded.
 */
package app.cylevan;

import com.calvitec.calvitec.models.cylevan.history.Shipment;

import network.ApiCallback;
import network.ApiError;

public class ShipmentCallback extends ApiCallback<Shipment> {
    public final ChargeHistoryFragment owner;

    public ShipmentCallback(ChargeHistoryFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void failure(ApiError error) {
        // A failure leaves owner.shipment as it was but still ends the loading state.
        owner.shipmentLoaded = true;
        owner.refreshViews();
    }

    @Override
    public void success(Shipment shipment, retrofit2.Response response) {
        owner.shipment = shipment;
        owner.shipmentLoaded = true;
        owner.refreshViews();
    }
}
