/*
 * Result read from JSON after a review set is submitted. It carries the identifiers of the form,
 * product, user and stored response set, a message, the points awarded with the resulting balance,
 * and the submission time. It holds data only, with getters and setters and no logic.
 */
package com.calvitec.calvitec.models.feedback;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackReviewSetConfirmation {

    @SerializedName("form_uuid")
    private String formUUId;

    @SerializedName("message")
    private String message;

    /**
     * Boxed integers stay null when the response omits the key, so callers that unbox the points
     * or ids must handle null.
     */
    @SerializedName("points_awarded")
    private Integer pointsAwarded;

    @SerializedName("points_balance")
    private Integer pointsBalance;

    @SerializedName("product_id")
    private Integer productIdentifier;

    /**
     * Read from the uuid key, this is the response set's own identifier, not the form UUID, which
     * has its own form_uuid key.
     */
    @SerializedName("uuid")
    private String responseSetUUId;

    /**
     * Kept as the raw string from the JSON; no date parsing is done here.
     */
    @SerializedName("submitted_at")
    private String submittedAt;

    @SerializedName("user_id")
    private Integer userIdentifier;

    /**
     * Every field stays null until it is set.
     */
    public BBXProductFeedbackReviewSetConfirmation() {

        // No op.
        // For object initialization.
    }

    public String getFormUUId() {

        return this.formUUId;
    }

    public String getMessage() {

        return this.message;
    }

    public Integer getPointsAwarded() {

        return this.pointsAwarded;
    }

    public Integer getPointsBalance() {

        return this.pointsBalance;
    }

    public Integer getProductIdentifier() {

        return this.productIdentifier;
    }

    public String getResponseSetUUId() {

        return this.responseSetUUId;
    }

    public String getSubmittedAt() {

        return this.submittedAt;
    }

    public Integer getUserIdentifier() {

        return this.userIdentifier;
    }

    public void setFormUUId(String iFormUUId) {

        this.formUUId = iFormUUId;
    }

    public void setMessage(String iMessage) {

        this.message = iMessage;
    }

    public void setPointsAwarded(Integer iPointsAwarded) {

        this.pointsAwarded = iPointsAwarded;
    }

    public void setPointsBalance(Integer iPointsBalance) {

        this.pointsBalance = iPointsBalance;
    }

    public void setProductIdentifier(Integer iProductIdentifier) {

        this.productIdentifier = iProductIdentifier;
    }

    public void setResponseSetUUId(String iResponseSetUUId) {

        this.responseSetUUId = iResponseSetUUId;
    }

    public void setSubmittedAt(String iSubmittedAt) {

        this.submittedAt = iSubmittedAt;
    }

    public void setUserIdentifier(Integer iUserIdentifier) {

        this.userIdentifier = iUserIdentifier;
    }
}
