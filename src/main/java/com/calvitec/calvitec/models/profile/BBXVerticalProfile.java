/*
 * Groups a vertical's profile questions and offers lookups by id, name or group. It also measures
 * completion through each question's hasResponseInAnswerSet. orderQuestions sorts the questions,
 * then each question's answers, by sort order.
 */
package com.calvitec.calvitec.models.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.google.gson.annotations.SerializedName;

public class BBXVerticalProfile {

    // Alt sources
    @SerializedName("questions") private ArrayList<BBXProfileQuestion> questions;
    @SerializedName("vertical")  private BBXVertical                   vertical;

    public BBXProfileQuestion getQuestion(int questionId) {
        for (BBXProfileQuestion question : this.questions) {
            // Questions need non-null ids; the int argument is boxed for the equals comparison.
            if (question.getIdentifier().equals(questionId)) {
                return question;
            }
        }
        return null;
    }
    public ArrayList<BBXProfileQuestion> getQuestions() {
        return this.questions;
    }
    public BBXVertical getVertical() {
        return this.vertical;
    }
    /**
     * A null question list counts as having a response. Otherwise the result is true as soon as
     * any one question is answered.
     */
    public boolean hasResponse() {
        if (null == this.questions) {
            return true;
        }
        for (BBXProfileQuestion question : this.questions) {
            if (question.hasResponseInAnswerSet()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sorts the questions first and then each question's answers, so a single call puts the whole
     * profile in display order.
     */
    public void orderQuestions() {
        Collections.sort(this.questions, new QuestionComparator());
        for (BBXProfileQuestion question : this.questions) {
            question.orderAnswers();
        }
    }
    /**
     * Returns the fraction of answered questions, from 0.0 to 1.0. An empty list gives 1.0; for
     * example, 2 answered out of 5 gives 0.4.
     */
    public Double percentComplete() {
        if (this.questions.size() == 0) {
            return 1.0;
        }
        int count = 0;
        for (BBXProfileQuestion question : this.questions) {
            if (question.hasResponseInAnswerSet()) {
                count++;
            }
        }
        return Double.valueOf(count) / Double.valueOf(this.questions.size());
    }
    public void setQuestions(ArrayList<BBXProfileQuestion> questions) {
        this.questions = questions;
    }
    public void setVertical(BBXVertical vertical) {
        this.vertical = vertical;
    }

    /**
     * A null group returns every question. A group with no matches also falls back to the full
     * list rather than an empty one: for example, group "x" matching nothing returns all
     * questions. The unfiltered case returns the field's own list, while a match returns a new
     * list.
     */
    public ArrayList<BBXProfileQuestion> getQuestions(String group) {
        if (group == null) {
            return this.questions;
        } else {
            ArrayList<BBXProfileQuestion> questions = new ArrayList<>();
            for (BBXProfileQuestion question : this.questions) {
                if (question.getGroup() != null && question.getGroup().equals(group)) {
                    questions.add(question);
                }
            }
            if (questions.size() > 0) {
                return questions;
            } else {
                return this.questions;
            }
        }
    }

    /**
     * Calls getName().equals on each question, so every question before the match needs a non-null
     * name. Returns null when none matches.
     */
    public BBXProfileQuestion getQuestion(String name) {
        for (BBXProfileQuestion question : this.questions) {
            if (question.getName().equals(name)) {
                return question;
            }
        }
        return null;
    }

    /**
     * Ascending by sortOrder; every question needs a non-null sortOrder.
     */
    public class QuestionComparator implements Comparator<BBXProfileQuestion> {
        @Override public int compare(BBXProfileQuestion q1, BBXProfileQuestion q2) {
            return q1.getSortOrder().compareTo(q2.getSortOrder());
        }
    }

}
