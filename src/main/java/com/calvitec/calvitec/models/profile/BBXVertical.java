/*
 * Identifies a vertical by a numeric id and a code string. The code is read from the JSON key
 * name, not from a key called code.
 */
package com.calvitec.calvitec.models.profile;

import com.google.gson.annotations.SerializedName;

public class BBXVertical {

    // Alt sources
    @SerializedName("id")     private Integer identifier;
    @SerializedName("name")   private String  verticalCode;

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
