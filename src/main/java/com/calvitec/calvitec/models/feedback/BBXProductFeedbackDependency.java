/*
 * Holds a question's dependency as read from JSON: a rule string plus a list of conditions, each
 * naming a question and an answer by UUID. Nothing here evaluates it; it only carries the data for
 * whatever reads getDependency.
 */
package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackDependency {

    @SerializedName("conditions")
    private ArrayList<BBXProductFeedbackDependencyCondition> conditions;

    @SerializedName("rule")
    private String rule;

    public BBXProductFeedbackDependency() {

        // No op.
        // For object initialization.
    }

    public ArrayList<BBXProductFeedbackDependencyCondition> getConditions() {

        return this.conditions;
    }

    public String getRule() {

        return this.rule;
    }

    public void setConditions(ArrayList<BBXProductFeedbackDependencyCondition> iConditions) {

        this.conditions = iConditions;
    }

    public void setRule(String iRule) {

        this.rule = iRule;
    }
}
