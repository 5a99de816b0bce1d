package com.calvitec.calvitec.models.feedback;

import y9.b_2;

/**
 * All three fields are plain strings that start null. value is kept as a string whatever the
 * operator.
 */
public class BBXProductFeedbackValidationCondition {

    @b_2("operator")
    private String operator;

    @b_2("rule_key")
    private String ruleKey;

    @b_2("value")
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
