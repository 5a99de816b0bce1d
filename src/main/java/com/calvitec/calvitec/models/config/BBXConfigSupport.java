/*
 * Gson-mapped support contact entry: a type string, a value string and a chat flag, each returned
 * as stored.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

public class BBXConfigSupport {

    @SerializedName("chat_enabled")
    private Boolean chatEnabled;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    /**
     * Boxed and null when the key is absent, unlike the null-to-false getters in BBXSupportCalling
     * and ConfigCyleVan.
     */
    public Boolean getChatEnabled() {
        return chatEnabled;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setChatEnabled(Boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
