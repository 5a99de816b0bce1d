/*
 * Holds one selectable answer to a profile question. Gson fills it from the JSON keys id, text and
 * sort_order. The response reference is not read from JSON and is only set in code.
 */
package com.calvitec.calvitec.models.profile;

import com.google.gson.annotations.SerializedName;

public class BBXProfileAnswer {

    // Alt sources
    @SerializedName("id") private Integer  identifier;
    @SerializedName("text")  private String text;
    /**
     * The question's AnswerComparator compares this value with compareTo, so it must be non-null
     * for any answer that gets sorted.
     */
    @SerializedName("sort_order") private Integer sortOrder;

    // Shadow properties
    private BBXProfileResponse response;

    public Integer getIdentifier() {
        return this.identifier;
    }
    public BBXProfileResponse getResponse() {
        return this.response;
    }
    public Integer getSortOrder() {
        return this.sortOrder;
    }
    public String getText() {
        return this.text;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }
    public void setResponse(BBXProfileResponse response) {
        this.response = response;
    }
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
    public void setText(String text) {
        this.text = text;
    }

}
