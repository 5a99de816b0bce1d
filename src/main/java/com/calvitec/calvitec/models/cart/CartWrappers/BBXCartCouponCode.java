package com.calvitec.calvitec.models.cart.CartWrappers;

import y9.b_2;

/**
 * Holds one coupon code string. Nothing here checks or normalizes the value.
 */
public class BBXCartCouponCode {

    // ****************************************
    // Private Fields
    // ****************************************
    @b_2("code")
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
