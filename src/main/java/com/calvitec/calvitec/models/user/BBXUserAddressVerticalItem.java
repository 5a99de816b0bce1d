/*
 * Pairs a vertical code with an address id, either possibly null. The address book matches both by
 * equals when it checks or replaces a subscription default.
 */
package com.calvitec.calvitec.models.user;

import com.google.gson.annotations.SerializedName;

/**
 * The default subscription address for one vertical.
 */
public class BBXUserAddressVerticalItem {
    @SerializedName("vertical_code")
    private String verticalCode;

    @SerializedName("address_id")
    private Integer addressId;

    public BBXUserAddressVerticalItem(String verticalCode, Integer addressId) {
        this.verticalCode = verticalCode;
        this.addressId = addressId;
    }

    public String getVerticalCode() { return verticalCode; }
    public Integer getAddressId() { return addressId; }
}
