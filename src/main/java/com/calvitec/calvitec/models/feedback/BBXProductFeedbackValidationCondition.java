/*
 * One condition of an answer validation, read from JSON: an operator, a rule key and a value, all
 * kept as raw strings with no parsing or checking here. Unlike a dependency condition, it refers
 * to no question or answer UUID.
 */
package com.calvitec.calvitec.models.feedback;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackValidationCondition {

    @SerializedName("operator")
    private String operator;

    @SerializedName("rule_key")
    private String ruleKey;

    @SerializedName("value")
    private String value;

    public BBXProductFeedbackValidationCondition() {

        // No op.
        // For object initialization.
    }

    public String getOperator() {

        return this.operator;
    }

    public String getRuleKey() {

        return this.ruleKey;
    }

    public String getValue() {

        return this.value;
    }

    public void setOperator(String iOperator) {

        this.operator = iOperator;
    }

    public void setRuleKey(String iRuleKey) {

        this.ruleKey = iRuleKey;
    }

    public void setValue(String iValue) {

        this.value = iValue;
    }
}
