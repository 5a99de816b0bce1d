/*
 * Models one profile question as Gson parses it: the answers it offers, the responses already
 * given, and a raw type string that getControlType maps onto the ControlType enum. That control
 * type drives the other checks: whether several responses are allowed, whether a Next button is
 * needed, and how hasResponseInAnswerSet decides the question is answered. A date question counts
 * as answered with any response value; other types need a response whose answer id is one of the
 * offered answers. orderAnswers sorts the answers in place by sort order. The rule is attached in
 * code, not read from JSON.
 */
package com.calvitec.calvitec.models.profile;

import com.calvitec.calvitec.models.config.BBXConfigProfileRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.google.gson.annotations.SerializedName;

public class BBXProfileQuestion {

    /**
     * NONE stands for a missing, empty or unrecognised type string.
     */
    public enum ControlType {
        SELECT,
        MULTISELECT,
        DATE,
        NONE
    }

    // Alt sources
    @SerializedName("answers")     private ArrayList<BBXProfileAnswer>   answers;
    @SerializedName("group")       private String                        group;
    @SerializedName("id")          private Integer                       identifier;
    @SerializedName("is_required") private Boolean                       isRequired;
    @SerializedName("name")        private String                        name;
    @SerializedName("responses")   private ArrayList<BBXProfileResponse> responses;
    @SerializedName("sort_order")  private Integer                       sortOrder;
    @SerializedName("text")        private String                        text;
    /**
     * Only the exact lowercase strings select, multiselect and date map to a specific control
     * type; anything else, including a different case, becomes NONE.
     */
    @SerializedName("type")        private String                        controlTypeString;

    // Shadow properties
    private BBXConfigProfileRule rule;

    public boolean allowsMultipleResponses() {
        return this.getControlType() == ControlType.MULTISELECT;
    }
    /**
     * Linear search that returns null when no answer matches. The int argument is boxed for
     * equals, so an answer with id 5 matches answerId 5. The answers list and each answer's id
     * must be non-null.
     */
    public BBXProfileAnswer getAnswer(int answerId) {
        for (BBXProfileAnswer answer : this.answers) {
            if (answer.getIdentifier().equals(answerId)) {
                return answer;
            }
        }
        return null;
    }
    public ArrayList<BBXProfileAnswer> getAnswers() {
        return this.answers;
    }
    public ControlType getControlType() {
        if (null == this.controlTypeString || this.controlTypeString.length() == 0) {
            return ControlType.NONE;
        }
        if (this.controlTypeString.equals("select")) {
            return ControlType.SELECT;
        } else if (this.controlTypeString.equals("multiselect")) {
            return ControlType.MULTISELECT;
        } else if (this.controlTypeString.equals("date")) {
            return ControlType.DATE;
        } else {
            return ControlType.NONE;
        }
    }
    public String getGroup() {
        return this.group;
    }
    public Integer getIdentifier() {
        return this.identifier;
    }
    public Boolean getIsRequired() {
        return this.isRequired;
    }
    public String getName() {
        return this.name;
    }
    /**
     * Returns the first response carrying this answer id, or null. The loop has no null check of
     * its own, so responses must be set before calling.
     */
    public BBXProfileResponse getResponse(int answerId) {
        for (BBXProfileResponse response : this.responses) {
            if (response.getAnswerId().equals(answerId)) {
                return response;
            }
        }
        return null;
    }
    public ArrayList<BBXProfileResponse> getResponses() {
        return this.responses;
    }
    public BBXConfigProfileRule getRule() {
        return this.rule;
    }
    public Integer getSortOrder() {
        return this.sortOrder;
    }
    public String getText() {
        return this.text;
    }
    /**
     * Same search as getResponse, reduced to true or false.
     */
    public boolean hasAnswer(int answerId) {
        for (BBXProfileResponse response : this.responses) {
            if (response.getAnswerId().equals(answerId)) {
                return true;
            }
        }
        return false;
    }
    /**
     * A null or empty response list always counts as unanswered, whatever the control type.
     */
    public boolean hasResponseInAnswerSet() {
        if (null == this.responses || this.responses.size() == 0) {
            return false;
        }
        //If this is a date question, we only require that there be a response with a value.
        if (this.getControlType() == ControlType.DATE) {
            for (BBXProfileResponse response : this.responses) {
                if (response.getValue() != null) {
                    return true;
                }
            }
            return false;
        }
        // Look for specific answer id matches.
        for (BBXProfileResponse response : this.responses) {
            for (BBXProfileAnswer answer : this.answers) {
                if (response.getAnswerId().equals(answer.getIdentifier())) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean isDateQuestion() {
        return this.getControlType() == ControlType.DATE;
    }
    /**
     * Sorts in place in ascending sortOrder using AnswerComparator.
     */
    public void orderAnswers() {
        Collections.sort(this.answers, new AnswerComparator());
    }
    /**
     * True for multiselect and date questions, and for any question that already holds at least
     * one response, for example a select question with one saved response.
     */
    public boolean requiresNextButton() {
        return (this.getControlType() == ControlType.MULTISELECT || this.getControlType() == ControlType.DATE || (null != this.responses && this.responses.size() > 0));
    }

    public void setAnswers(ArrayList<BBXProfileAnswer> answers) {
        this.answers = answers;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }
    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setResponses(ArrayList<BBXProfileResponse> responses) {
        this.responses = responses;
    }
    public void setRule(BBXConfigProfileRule rule) {
        this.rule = rule;
    }
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
    public void setText(String text) {
        this.text = text;
    }
    /**
     * Replaces the responses wholesale. A null argument is ignored so the previous responses stay,
     * whereas setResponses(null) clears them.
     */
    public void update(ArrayList<BBXProfileResponse> responses) {
        if (null == responses) {
            return;
        }
        this.responses = responses;
    }

    /**
     * Ascending by sortOrder through Integer.compareTo; both answers need a non-null sortOrder.
     */
    public class AnswerComparator implements Comparator<BBXProfileAnswer> {
        @Override public int compare(BBXProfileAnswer a1, BBXProfileAnswer a2) {
            return a1.getSortOrder().compareTo(a2.getSortOrder());
        }
    }

}
