package com.calvitec.calvitec.models.config;

import json.JsonName;

public class BBXConfigSupport {

    @JsonName("chat_enabled")
    private Boolean chatEnabled;

    @JsonName("type")
    private String type;

    @JsonName("value")
    private String value;

    /**
     * Returns the wrapper as parsed, so an absent chat_enabled gives null rather than false.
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
