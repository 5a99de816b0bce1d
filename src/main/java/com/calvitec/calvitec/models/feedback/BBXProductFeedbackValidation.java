/*
 * A validation rule attached to an answer, read from JSON: a rule string, a list of conditions and
 * a message. Nothing here evaluates it; it only carries the data, and BBXProductFeedbackForm
 * passes an answer's list of these on to the synthetic public review answer.
 */
package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackValidation {

    @SerializedName("conditions")
    private ArrayList<BBXProductFeedbackValidationCondition> conditions;

    @SerializedName("message")
    private String message;

    @SerializedName("rule")
    private String rule;

    public BBXProductFeedbackValidation() {

        // No op.
        // For object initialization.
    }

    public ArrayList<BBXProductFeedbackValidationCondition> getConditions() {

        return this.conditions;
    }

    public String getMessage() {

        return this.message;
    }

    public String getRule() {

        return this.rule;
    }

    public void setConditions(ArrayList<BBXProductFeedbackValidationCondition> iConditions) {

        this.conditions = iConditions;
    }

    public void setMessage(String iMessage) {

        this.message = iMessage;
    }

    public void setRule(String iRule) {

        this.rule = iRule;
    }
}
