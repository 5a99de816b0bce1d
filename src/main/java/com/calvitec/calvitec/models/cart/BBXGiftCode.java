package com.calvitec.calvitec.models.cart;

import y9.b_2;

/**
 * Holds one code string. No trimming, case change or validation happens here.
 */
public class BBXGiftCode {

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
