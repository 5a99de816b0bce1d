/*
 * Holds one sample's feedback state as Gson reads it from JSON through the SerializedName keys:
 * whether feedback was already given, whether it can still be submitted, and the product's numeric
 * id. All three fields are boxed types, so a key missing from the JSON leaves null rather than
 * false or zero.
 */
package com.calvitec.calvitec.models.samplestatus;

import com.google.gson.annotations.SerializedName;

public class BBXSampleStatus {

    @SerializedName("is_feedback_given")
    private Boolean isFeedbackGiven;

    @SerializedName("is_feedback_submissible")
    private Boolean isFeedbackSubmissible;

    @SerializedName("product_id")
    private Integer productIdentifier;

    public Boolean getIsFeedbackGiven() {
        return this.isFeedbackGiven;
    }

    public Boolean getIsFeedbackSubmissible() {
        return this.isFeedbackSubmissible;
    }

    public Integer getProductIdentifier() {
        return this.productIdentifier;
    }

    public void setIsFeedbackGiven(Boolean isFeedbackGiven) {
        this.isFeedbackGiven = isFeedbackGiven;
    }

    public void setIsFeedbackSubmissible(Boolean isFeedbackSubmissible) {
        this.isFeedbackSubmissible = isFeedbackSubmissible;
    }

    public void setProductIdentifier(Integer productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
