/*
 * Carries one response to a profile question: the chosen answer id and an optional text value.
 * getValueAsDate reads that value as a yyyy-MM-dd date.
 */
package com.calvitec.calvitec.models.profile;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class BBXProfileResponse {

    // Alt sources
    @SerializedName("answer_id") private Integer answerId;
    @SerializedName("value")     private String  value;

    public Integer getAnswerId() {
        return this.answerId;
    }
    public String getValue() {
        return this.value;
    }
    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Builds a new US-locale formatter on each call. Returns null for a null value or for any
     * parse exception, for example text like "abc".
     */
    public Date getValueAsDate() {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            return formatter.parse(value);
        } catch (Exception exception) {
            return null;
        }
    }

}
