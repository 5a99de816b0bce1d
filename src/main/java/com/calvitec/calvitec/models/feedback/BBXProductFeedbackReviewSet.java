/*
 * Collects a user's answers to one feedback form for one product and vertical, in the shape Gson
 * writes out through the SerializedName keys: the form UUID, the ids and a flat list of responses.
 * Each response is one question UUID paired with one answer. addAnswer appends responses,
 * replacing earlier ones for the same question when asked to, and the lookup methods scan the list
 * in insertion order. Both remove methods build a new list and swap it in, so a list obtained
 * earlier from getResponses does not see later removals.
 */
package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackReviewSet {

    @SerializedName("form_uuid")
    private String mFormUUId;

    @SerializedName("product_id")
    private Integer mProductIdentifier;

    @SerializedName("responses")
    private ArrayList<BBXProductFeedbackReviewSetResponse> mResponses;

    @SerializedName("vertical_id")
    private Integer mVerticalIdentifier;

    public BBXProductFeedbackReviewSet(Integer iVerticalIdentifier,
                                       Integer iProductIdentifier,
                                       String iFormUUId) {

        this.mVerticalIdentifier = iVerticalIdentifier;
        this.mProductIdentifier = iProductIdentifier;
        this.mFormUUId = iFormUUId;
        // The list starts empty so that addAnswer and the lookups can run before any answer
        // exists.
        this.mResponses = new ArrayList<BBXProductFeedbackReviewSetResponse>();
    }

    /**
     * A question answered several times appears as several responses with the same question UUID.
     */
    public void addAnswer(String iQuestionUUId,
                          String iAnswerUUId,
                          String iResponseValue,
                          boolean iSingleResponse) {

        // With iSingleResponse set, every earlier response to the question is removed before the
        // new one is added. For example, answering A then B for question Q leaves only Q-B, while
        // without the flag both Q-A and Q-B stay.
        if (iSingleResponse) {

            this.removeAnswers(iQuestionUUId);
        }

        BBXProductFeedbackReviewSetAnswer productFeedbackReviewSetAnswer = new BBXProductFeedbackReviewSetAnswer(iAnswerUUId, iResponseValue);

        BBXProductFeedbackReviewSetResponse productFeedbackReviewSetResponse = new BBXProductFeedbackReviewSetResponse(iQuestionUUId, productFeedbackReviewSetAnswer);

        this.mResponses.add(productFeedbackReviewSetResponse);
    }

    /**
     * Returns the answer UUID of the first response for the question, or null if there is none;
     * when there are several responses, only the earliest added one is seen.
     */
    public String getAnswer(String iQuestionUUId) {

        for (BBXProductFeedbackReviewSetResponse response : this.mResponses) {

            if (response.getQuestionUUId().equals(iQuestionUUId)) {

                return response.getAnswer().getAnswerUUId();
            }
        }

        return null;
    }

    public String getFormUUId() {

        return this.mFormUUId;
    }

    public Integer getProductIdentifier() {

        return this.mProductIdentifier;
    }

    public ArrayList<BBXProductFeedbackReviewSetResponse> getResponses() {

        return this.mResponses;
    }

    public Integer getVerticalIdentifier() {

        return this.mVerticalIdentifier;
    }

    public boolean hasResponse(String iQuestionUUId) {

        for (BBXProductFeedbackReviewSetResponse response : this.mResponses) {

            if (response.getQuestionUUId().equals(iQuestionUUId)) {

                return true;
            }
        }

        return false;
    }

    /**
     * The argument order is answer UUID first. Responses with a null question UUID, answer or
     * answer UUID are skipped rather than compared.
     */
    public boolean hasResponse(String iAnswerUUId, String iQuestionUUId) {

        for (BBXProductFeedbackReviewSetResponse response : this.mResponses) {

            if (response.getQuestionUUId() == null || response.getAnswer() == null || response.getAnswer().getAnswerUUId() == null) {

                continue;
            }

            else if (response.getQuestionUUId().equals(iQuestionUUId) && response.getAnswer().getAnswerUUId().equals(iAnswerUUId)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Every response that differs in question or in answer UUID is kept, so all duplicates of the
     * pair are removed, not only the first.
     */
    public void removeAnswer(String iAnswerUUId, String iQuestionUUId) {

        ArrayList<BBXProductFeedbackReviewSetResponse> tempList = new ArrayList<BBXProductFeedbackReviewSetResponse>();

        for (BBXProductFeedbackReviewSetResponse response : this.mResponses) {

            if (!response.getQuestionUUId().equals(iQuestionUUId) || !response.getAnswer().getAnswerUUId().equals(iAnswerUUId)) {

                tempList.add(response);
            }
        }

        this.mResponses = tempList;
    }

    public void removeAnswers(String iQuestionUUId) {

        // A null question UUID leaves the list untouched.
        if (iQuestionUUId == null) {

            return;
        }

        ArrayList<BBXProductFeedbackReviewSetResponse> tempList = new ArrayList<BBXProductFeedbackReviewSetResponse>();

        for (BBXProductFeedbackReviewSetResponse response : this.mResponses) {

            // Responses without a question UUID are not copied, so this call also drops them from
            // the list.
            if (response.getQuestionUUId() == null) {

                continue;
            }

            if (!response.getQuestionUUId().equals(iQuestionUUId)) {

                tempList.add(response);
            }
        }

        this.mResponses = tempList;
    }

    public void setFormUUId(String iFormUUId) {

        this.mFormUUId = iFormUUId;
    }

    public void setProductIdentifier(Integer iProductIdentifier) {

        this.mProductIdentifier = iProductIdentifier;
    }

    public void setResponses(ArrayList<BBXProductFeedbackReviewSetResponse> iResponses) {

        this.mResponses = iResponses;
    }

    public void setVerticalIdentifier(Integer iVerticalIdentifier) {

        this.mVerticalIdentifier = iVerticalIdentifier;
    }
}
