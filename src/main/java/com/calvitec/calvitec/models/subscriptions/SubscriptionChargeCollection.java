package com.calvitec.calvitec.models.subscriptions;

import java.util.ArrayList;

import y9.b_2;

public class SubscriptionChargeCollection {

    @b_2("charges")
    private ArrayList<SubscriptionCharge> charges;

    /**
     * Returns the held list itself, so changes a caller makes to it are visible through this
     * object.
     */
    public ArrayList<SubscriptionCharge> getCharges() {
        return charges;
    }
}
