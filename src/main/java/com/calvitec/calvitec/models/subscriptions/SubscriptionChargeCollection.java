/*
 * Wraps the JSON charges array so Gson can deserialize a response holding a list of
 * SubscriptionCharge records.
 */
package com.calvitec.calvitec.models.subscriptions;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SubscriptionChargeCollection {

    @SerializedName("charges")
    private ArrayList<SubscriptionCharge> charges;

    /**
     * Returns the held list itself, or null when the charges key was absent.
     */
    public ArrayList<SubscriptionCharge> getCharges() {
        return charges;
    }
}
