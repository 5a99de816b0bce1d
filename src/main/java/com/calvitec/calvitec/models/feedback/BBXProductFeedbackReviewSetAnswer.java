package com.calvitec.calvitec.models.feedback;

import y9.b_2;

/**
 * Either value may be null. hasResponse skips any response whose answer UUID is null.
 */
public class BBXProductFeedbackReviewSetAnswer {

    @b_2("uuid")
    private String mAnswerUUId;

    @b_2("value")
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
