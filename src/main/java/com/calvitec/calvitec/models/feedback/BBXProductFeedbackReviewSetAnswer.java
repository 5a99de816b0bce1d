/*
 * One submitted answer, written by Gson as uuid and value: the chosen answer option's UUID and the
 * response value given to BBXProductFeedbackReviewSet.addAnswer, both stored as given with no
 * checks. BBXProductFeedbackReviewSet reads the UUID to find and remove responses.
 */
package com.calvitec.calvitec.models.feedback;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackReviewSetAnswer {

    @SerializedName("uuid")
    private String mAnswerUUId;

    @SerializedName("value")
    private String mResponseValue;

    public BBXProductFeedbackReviewSetAnswer(String iAnswerUUId, String iResponseValue) {

        this.mAnswerUUId = iAnswerUUId;
        this.mResponseValue = iResponseValue;
    }

    public String getAnswerUUId() {

        return this.mAnswerUUId;
    }

    public String getResponseValue() {

        return this.mResponseValue;
    }

    public void setAnswerUUId(String iAnswerUUId) {

        this.mAnswerUUId = iAnswerUUId;
    }

    public void setResponseValue(String iResponseValue) {

        this.mResponseValue = iResponseValue;
    }
}
