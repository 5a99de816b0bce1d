package com.calvitec.calvitec.models.config;

import json.JsonName;

public class BBXSupportCalling {

    @JsonName("is_enabled")
    private Boolean isEnabled;

    @JsonName("phone_number")
    private String phoneNumber;

    @JsonName("phone_number_display")
    private String phoneNumberDisplay;

    /**
     * A missing is_enabled counts as false.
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
