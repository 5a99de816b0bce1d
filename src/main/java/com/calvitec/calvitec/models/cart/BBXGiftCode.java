/*
 * Gson model wrapping a single gift code string under the JSON key code, with a getter and setter
 * and no checks.
 */
package com.calvitec.calvitec.models.cart;

import com.google.gson.annotations.SerializedName;

public class BBXGiftCode {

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
