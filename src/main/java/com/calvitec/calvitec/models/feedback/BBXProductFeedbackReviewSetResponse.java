/*
 * Pairs one question UUID with one answer for BBXProductFeedbackReviewSet, written by Gson as
 * question_uuid and answer. A question with several answers is stored as several of these, one per
 * answer, rather than as one response holding a list.
 */
package com.calvitec.calvitec.models.feedback;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackReviewSetResponse {

    @SerializedName("answer")
    private BBXProductFeedbackReviewSetAnswer mAnswer;

    @SerializedName("question_uuid")
    private String mQuestionUUId;

    public BBXProductFeedbackReviewSetResponse(String iQuestionUUId, BBXProductFeedbackReviewSetAnswer iAnswer) {

        this.mQuestionUUId = iQuestionUUId;
        this.mAnswer = iAnswer;
    }

    public BBXProductFeedbackReviewSetAnswer getAnswer() {

        return this.mAnswer;
    }

    public String getQuestionUUId() {

        return this.mQuestionUUId;
    }

    public void setAnswer(BBXProductFeedbackReviewSetAnswer iAnswer) {

        this.mAnswer = iAnswer;
    }

    public void setQuestionUUId(String iQuestionUUId) {

        this.mQuestionUUId = iQuestionUUId;
    }
}
