/*
 * Holds the box_choices list of shipments from a Gson-parsed history and looks one up either by
 * box history id or by vertical with a recent billing date.
 */
package com.calvitec.calvitec.models.cylevan.history;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.SerializedName;

public class History {

    @SerializedName("box_choices")
    private ArrayList<Shipment> boxChoices;

    public ArrayList<Shipment> getBoxChoices() {
        return boxChoices == null ? new ArrayList<Shipment>() : boxChoices;
    }

    public Shipment getShipment(Integer boxHistoryId) {

        if(boxHistoryId != null) {

            for (Shipment shipment : getBoxChoices()) {

                if (shipment.getBoxHistoryId() != null && shipment.getBoxHistoryId().equals(boxHistoryId)) {
                    return shipment;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first match in list order, not the most recent one.
     */
    public Shipment getShipmentForVertical(Integer verticalId) {

        if(verticalId != null) {

            Date now = new Date();

            for (Shipment shipment : getBoxChoices()) {

                if (shipment.getBillingDate() != null && shipment.getVerticalId() != null && shipment.getVerticalId().equals(verticalId)) {

                    // convert truncates toward zero, so a billing date 47 hours ahead gives -1 and
                    // is accepted, while one exactly 30 days back gives 30 and is rejected.
                    long daysAgo = TimeUnit.DAYS.convert(now.getTime() - shipment.getBillingDate().getTime(), TimeUnit.MILLISECONDS);

                    if (daysAgo >= -1 && daysAgo < 30) {
                        return shipment;
                    }
                }
            }
        }

        return null;
    }
}
