/*
 * Gson model holding one coupon code string under the JSON key code; it adds no validation, so a
 * null or empty code passes through unchanged.
 */
package com.calvitec.calvitec.models.cart.CartWrappers;

import com.google.gson.annotations.SerializedName;

public class BBXCartCouponCode {

    // ****************************************
    // Private Fields
    // ****************************************
    @SerializedName("code")
    private String mCode;

    // *********************
    // Getters and Setters
    // *********************
    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }
}
