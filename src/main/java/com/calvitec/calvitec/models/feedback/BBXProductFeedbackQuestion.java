/*
 * Model of one feedback question read from JSON, with its answers, optional dependency and display
 * settings, plus small predicates that classify it by control type or name. The predicates compare
 * against fixed strings such as checkbox, label, paragraph and public_review. The last of these is
 * the type BBXProductFeedbackForm assigns to its synthetic review question.
 */
package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackQuestion {

    @SerializedName("answer_layout")
    private String answerLayout;

    /**
     * For the synthetic public review question, BBXProductFeedbackForm sets this to a one-element
     * list when an opinion question is found.
     */
    @SerializedName("answers")
    private ArrayList<BBXProductFeedbackAnswer> answers;

    @SerializedName("control_type")
    private String controlType;

    @SerializedName("dependency")
    private BBXProductFeedbackDependency dependency;

    /**
     * BBXProductFeedbackForm may replace this with a preceding label's help text when the control
     * type is likert.
     */
    @SerializedName("help_text")
    private String helpText;

    @SerializedName("name")
    private String name;

    @SerializedName("pick")
    private String pick;

    @SerializedName("required")
    private Boolean required;

    @SerializedName("text")
    private String text;

    @SerializedName("type")
    private String type;

    @SerializedName("uuid")
    private String UUId;

    public String getAnswerLayout() {

        return this.answerLayout;
    }

    public ArrayList<BBXProductFeedbackAnswer> getAnswers() {

        return this.answers;
    }

    public String getControlType() {

        return this.controlType;
    }

    public BBXProductFeedbackDependency getDependency() {

        return this.dependency;
    }

    public String getHelpText() {

        return this.helpText;
    }

    public String getName() {

        return this.name;
    }

    public String getPick() {

        return this.pick;
    }

    public Boolean getRequired() {

        return this.required;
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

    /**
     * isPublicReview, isRating and requiresChecks call equals on the field, so they expect
     * controlType or name to be set. requiresNextButton and requiresResponse instead return false
     * for a null control type.
     */
    public boolean isPublicReview() {

        return this.controlType.equals("public_review");
    }

    public boolean isRating() {

        // An exact, case-sensitive match on the name, unlike the lower-cased substring matching
        // used in BBXProductFeedbackForm.
        return this.name.equals("product_rating");
    }

    public boolean requiresChecks() {

        return this.controlType.equals("checkbox");
    }

    /**
     * Returns true only for label, checkbox, public_review and paragraph; any other type,
     * including likert, returns false, as does a null type.
     */
    public boolean requiresNextButton() {

        if (this.controlType == null) {

            return false;

        } else if (this.controlType.equals("label")) {

            return true;

        } else if (this.controlType.equals("checkbox")) {

            return true;

        } else if (this.controlType.equals("public_review")) {

            return true;

        } else if (this.controlType.equals("paragraph")) {

            return true;
        }

        return false;
    }

    /**
     * Returns true for every non-null control type except public_review, so the synthetic review
     * question is never reported as needing a response.
     */
    public boolean requiresResponse() {

        if (this.controlType == null) {

            return false;

        } else if (this.isPublicReview()) {

            return false;

        } else {

            return true;
        }
    }

    public void setAnswerLayout(String iAnswerLayout) {

        this.answerLayout = iAnswerLayout;
    }

    public void setAnswers(ArrayList<BBXProductFeedbackAnswer> iAnswers) {

        this.answers = iAnswers;
    }

    public void setControlType(String iControlType) {

        this.controlType = iControlType;
    }

    public void setDependency(BBXProductFeedbackDependency iDependency) {

        this.dependency = iDependency;
    }

    public void setHelpText(String iHelpText) {

        this.helpText = iHelpText;
    }

    public void setName(String iName) {

        this.name = iName;
    }

    public void setPick(String iPick) {

        this.pick = iPick;
    }

    public void setRequired(Boolean iRequired) {

        this.required = iRequired;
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
}
