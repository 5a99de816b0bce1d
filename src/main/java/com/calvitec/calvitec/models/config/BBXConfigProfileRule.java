/*
 * Gson-mapped rule that links a question name to an answer id, an optional dependency with its
 * answer id, and an action string. getAction turns the raw action text into the Action enum.
 * Missing, empty or unknown text maps to NONE.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

public class BBXConfigProfileRule {

    public enum Action {
        SHOW_ONCE,

        SKIP,

        SKIP_AND_ANSWER,

        SKIPPABLE,

        NONE
    }

    @SerializedName("dependency_answer_id")
    private Integer dependencyAnswerId;
    @SerializedName("dependency")
    private String dependency;

    @SerializedName("question_name")
    private String questionName;
    @SerializedName("answer_id")
    private Integer answerId;

    /**
     * Stored as the raw JSON string and read only through getAction, since there is no setter for
     * it.
     */
    @SerializedName("action")
    private String mAction;

    /**
     * Matching is exact and case-sensitive. The enum names differ from the wire values: "add_skip"
     * gives SKIPPABLE and "skip_and_answer_next" gives SKIP_AND_ANSWER. A value such as "Skip" or
     * "hide" falls through to NONE.
     */
    public Action getAction() {
        if (mAction == null || mAction.length() == 0) {
            return Action.NONE;
        }

        if (mAction.equals("show_once")) {
            return Action.SHOW_ONCE;
        } else if (mAction.equals("add_skip")) {
            return Action.SKIPPABLE;
        } else if (mAction.equals("skip_and_answer_next")) {
            return Action.SKIP_AND_ANSWER;
        } else if (mAction.equals("skip")) {
            return Action.SKIP;
        } else {
            return Action.NONE;
        }
    }

    public Integer getAnswerId() {
        return answerId;
    }

    public String getDependency() {
        return dependency;
    }

    public Integer getDependencyAnswerId() {
        return dependencyAnswerId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    public void setDependency(String dependency) {
        this.dependency = dependency;
    }

    public void setDependencyAnswerId(Integer dependencyAnswerId) {
        this.dependencyAnswerId = dependencyAnswerId;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }
}
