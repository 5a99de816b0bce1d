/*
 * One condition of a question dependency, read from JSON. It points at another question and one of
 * that question's answers by UUID, and carries an operator, a rule key and a comparison value, all
 * kept as raw strings with no parsing or checking.
 */
package com.calvitec.calvitec.models.feedback;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackDependencyCondition {

    /**
     * This is the same kind of identifier as BBXProductFeedbackAnswer.getUUId, and together with
     * questionUUId it picks one answer of one question.
     */
    @SerializedName("answer_uuid")
    private String answerUUId;

    /**
     * The field name differs from its JSON key, operator, and the getter and setter use the field
     * name conditionOperator.
     */
    @SerializedName("operator")
    private String conditionOperator;

    @SerializedName("question_uuid")
    private String questionUUId;

    @SerializedName("rule_key")
    private String ruleKey;

    @SerializedName("value")
    private String value;

    public BBXProductFeedbackDependencyCondition() {

        // No op.
        // For object initialization.
    }

    public String getAnswerUUId() {

        return this.answerUUId;
    }

    public String getConditionOperator() {

        return this.conditionOperator;
    }

    public String getQuestionUUId() {

        return this.questionUUId;
    }

    public String getRuleKey() {

        return this.ruleKey;
    }

    public String getValue() {

        return this.value;
    }

    public void setAnswerUUId(String iAnswerUUId) {

        this.answerUUId = iAnswerUUId;
    }

    public void setConditionOperator(String iConditionOperator) {

        this.conditionOperator = iConditionOperator;
    }

    public void setQuestionUUId(String iQuestionUUId) {

        this.questionUUId = iQuestionUUId;
    }

    public void setRuleKey(String iRuleKey) {

        this.ruleKey = iRuleKey;
    }

    public void setValue(String iValue) {

        this.value = iValue;
    }
}
