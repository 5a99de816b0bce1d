/*
 * Gson model of a checkout shipping method with its id, name, delivery text and price. Beyond
 * plain accessors, it decides whether the method counts as free shipping for a VIP user. That
 * decision combines the given or session user, the method id, the price and the current region.
 */
package com.calvitec.calvitec.models.cart;

import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.user.BBXUser;

import com.google.gson.annotations.SerializedName;

/**
 * Class defining a shipping method for shopping cart checkouts
 */
public class BBXCartShippingMethod {

    // ****************************************
    // Static Final Strings
    // ****************************************
    public static final String SHIPPING_2DA_UNIQUE_IDENTIFIER = "ups_2DA";

    // ****************************************
    // Private Fields
    // ****************************************
    @SerializedName("delivered_by")
    private String mDeliveryDateString;

    @SerializedName("id")
    private String mIdentifier;

    @SerializedName("name")
    private String mName;

    @SerializedName("price")
    private BBXPrice mPrice;

    // ****************************************
    // Default Getters / Setters
    // ****************************************
    public String getDeliveryDateString() {
        return mDeliveryDateString;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getName() {
        return mName;
    }

    public BBXPrice getPrice() {
        return mPrice;
    }

    public void setDeliveryDateString(String deliveryDateString) {
        this.mDeliveryDateString = deliveryDateString;
    }

    public void setIdentifier(String identifier) {
        this.mIdentifier = identifier;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPrice(BBXPrice price) {
        this.mPrice = price;
    }

    // ****************************************
    // Custom Getters / Setters
    // ****************************************
    public boolean isFreeShippingForAces(BBXUser user) {
        // A null argument falls back to the session's user, so callers may pass null to check the
        // signed-in user.
        if (user == null) {
            user = UserSession.getUser();
        }

        // All conditions must hold, and && short-circuits left to right so each null check guards
        // the call after it: a VIP user, an id equal to SHIPPING_2DA_UNIQUE_IDENTIFIER ignoring
        // case, a price amount of exactly 0, and the US region; a UPS_2DA method priced 0 for a
        // VIP outside the US gives false.
        return user != null && user.getVip() && mIdentifier != null && mIdentifier.equalsIgnoreCase(SHIPPING_2DA_UNIQUE_IDENTIFIER) && mPrice != null && mPrice.getDoubleAmount() == 0 && Region.isUs();
    }
}
