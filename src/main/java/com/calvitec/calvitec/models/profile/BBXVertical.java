package com.calvitec.calvitec.models.profile;

import y9.b_2;

public class BBXVertical {

    // Alt sources
    @b_2("id")     private Integer identifier;
    /**
     * Stored under the "name" key, but exposed as the vertical code.
     */
    @b_2("name")   private String  verticalCode;

    public Integer getIdentifier() {
        return this.identifier;
    }
    public String getVerticalCode() {
        return this.verticalCode;
    }
    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }
    public void setVerticalCode(String verticalCode) {
        this.verticalCode = verticalCode;
    }

}
