/*
 * Stores the fetched shipment on the host BoxDetailFragment, but only on success. In both outcomes
 * it sets shipmentLoaded and calls refreshUi, and any exception refreshUi throws is caught and
 * printed rather than propagated.
 */
package app.cylevan;

import com.calvitec.calvitec.models.cylevan.history.Shipment;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ShipmentCallback3 extends ApiCallback<Shipment> {
    public final BoxDetailFragment host;

    public ShipmentCallback3(BoxDetailFragment host) {
        this.host = host;
    }

    @Override
    public void failure(ApiError apiError) {
        // mark the shipment as loaded even though the request failed
        host.shipmentLoaded = true;

        try {
            BoxDetailFragment.refreshUi(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(Shipment shipment, Response response) {
        host.shipment = shipment;

        host.shipmentLoaded = true;

        try {
            BoxDetailFragment.refreshUi(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
