/*
 * Gson-mapped phone support setting: an enabled flag plus the raw number and its display form.
 * Instances are read-only, since the class has no setters.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

public class BBXSupportCalling {

    @SerializedName("is_enabled")
    private Boolean isEnabled;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("phone_number_display")
    private String phoneNumberDisplay;

    /**
     * A null or absent flag reads as false, so callers get a primitive.
     */
    public boolean getEnabled() {
        return isEnabled != null && isEnabled;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberDisplay() {
        return phoneNumberDisplay;
    }

}
