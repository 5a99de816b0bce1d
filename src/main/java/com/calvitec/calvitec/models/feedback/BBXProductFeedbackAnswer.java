/*
 * Plain data holder for one answer option of a feedback question, filled from JSON by Gson through
 * the SerializedName keys and read or written through matching getters and setters.
 * BBXProductFeedbackForm also builds one in code for the synthetic public review question, setting
 * only its text and validations.
 */
package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackAnswer {

    @SerializedName("input_mask")
    private String inputMask;

    /**
     * Boxed, so it stays null when the JSON has no exclusive key, and callers that unbox it must
     * allow for that.
     */
    @SerializedName("exclusive")
    private Boolean isExclusive;

    @SerializedName("name")
    private String name;

    @SerializedName("text")
    private String text;

    @SerializedName("type")
    private String type;

    @SerializedName("uuid")
    private String UUId;

    /**
     * The compiled public review answer gets this same list from the opinion question's first
     * answer, because the setter and getter pass the reference along rather than a copy.
     */
    @SerializedName("validations")
    private ArrayList<BBXProductFeedbackValidation> validations;

    public String getInputMask() {

        return this.inputMask;
    }

    public Boolean getIsExclusive() {

        return this.isExclusive;
    }

    public String getName() {

        return this.name;
    }

    public String getText() {

        return this.text;
    }

    public String getType() {

        return this.type;
    }

    public String getUUId() {

        return this.UUId;
    }

    public ArrayList<BBXProductFeedbackValidation> getValidations() {

        return this.validations;
    }

    public void setInputMask(String iInputMask) {

        this.inputMask = iInputMask;
    }

    public void setIsExclusive(Boolean iExclusive) {

        this.isExclusive = iExclusive;
    }

    public void setName(String iName) {

        this.name = iName;
    }

    public void setText(String iText) {

        this.text = iText;
    }

    public void setType(String iType) {

        this.type = iType;
    }

    public void setUUId(String iUUId) {

        this.UUId = iUUId;
    }

    public void setValidations(ArrayList<BBXProductFeedbackValidation> iValidations) {

        this.validations = iValidations;
    }
}
