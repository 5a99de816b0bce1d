/*
 * Groups the sample statuses of one box as Gson parses them from JSON, together with the box id, a
 * feedback cutoff and a shipping date. Both dates stay raw strings, and nothing here parses them
 * into date values.
 */
package com.calvitec.calvitec.models.samplestatus;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXSampleStatusBox {

    @SerializedName("feedback_cutoff")
    private String feedbackCutoffString;

    @SerializedName("id")
    private Integer identifier;

    /**
     * Null when the JSON has no samples key. The getter returns this same list object, so changes
     * made through it change the box.
     */
    @SerializedName("samples")
    private ArrayList<BBXSampleStatus> samples;

    @SerializedName("shipping_date")
    private String shippingDateString;

    public String getFeedbackCutoffString() {
        return this.feedbackCutoffString;
    }

    public Integer getIdentifier() {
        return this.identifier;
    }

    public ArrayList<BBXSampleStatus> getSamples() {
        return this.samples;
    }

    public String getShippingDateString() {
        return this.shippingDateString;
    }

    public void setFeedbackCutoffString(String feedbackCutoffString) {
        this.feedbackCutoffString = feedbackCutoffString;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public void setSamples(ArrayList<BBXSampleStatus> samples) {
        this.samples = samples;
    }

    public void setShippingDateString(String shippingDateString) {
        this.shippingDateString = shippingDateString;
    }
}
