/*
 * Maps one vertical's feedback profile from JSON: its code, id and name, the boxes whose samples
 * can take feedback, and a nested reward-eligibility object. The reward fields are reached only
 * through accessors on the outer class, which go into the nested object inside try blocks. When
 * the JSON has no feedback_reward_eligibility key, the nested object is null. In that case the
 * getters fall back to 0 or false and the setters do nothing.
 */
package com.calvitec.calvitec.models.samplestatus;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXSampleStatusProfile {

    @SerializedName("feedback_submissible_boxes")
    private ArrayList<BBXSampleStatusBox> feedbackBoxes;

    @SerializedName("feedback_reward_eligibility")
    private FeedbackRewardEligibility rewardEligibility;

    @SerializedName("vertical_code")
    private String verticalCode;

    @SerializedName("vertical_id")
    private Integer verticalIdentifier;

    @SerializedName("vertical_name")
    private String verticalName;

    /**
     * Holder for the nested reward object. Its constructor is private and none of the profile's
     * setters create one, so the object is present only when it came in the JSON.
     */
    public class FeedbackRewardEligibility {

        @SerializedName("feedback_reward_limit")
        private Integer feedbackRewardLimit;

        @SerializedName("feedback_reward_remaining")
        private Integer feedbackRewardRemaining;

        @SerializedName("is_eligible")
        private Boolean isEligibleForAdditionalFeedbackPoints;

        @SerializedName("feedback_reward_count")
        private Integer feedbackRewardCount;

        private FeedbackRewardEligibility() {
        }
    }

    public ArrayList<BBXSampleStatusBox> getFeedbackBoxes() {
        return this.feedbackBoxes;
    }

    /**
     * The catch covers a null rewardEligibility. If the object exists but its key was absent, the
     * boxed field comes back as null, not 0.
     */
    public Integer getFeedbackRewardCount() {
        try {
            return this.rewardEligibility.feedbackRewardCount;
        } catch (Exception e) {
            return 0;
        }
    }

    public Integer getFeedbackRewardLimit() {
        try {
            return this.rewardEligibility.feedbackRewardLimit;
        } catch (Exception e) {
            return 0;
        }
    }

    public Integer getFeedbackRewardRemaining() {
        try {
            return this.rewardEligibility.feedbackRewardRemaining;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns false when the nested object is missing, but null when the object exists without an
     * is_eligible key.
     */
    public Boolean getIsEligibleForAdditionalFeedbackPoints() {
        try {
            return this.rewardEligibility.isEligibleForAdditionalFeedbackPoints;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    public String getVerticalCode() {
        return this.verticalCode;
    }

    public Integer getVerticalIdentifier() {
        return this.verticalIdentifier;
    }

    public String getVerticalName() {
        return this.verticalName;
    }

    public void setFeedbackBoxes(ArrayList<BBXSampleStatusBox> feedbackBoxes) {
        this.feedbackBoxes = feedbackBoxes;
    }

    /**
     * Drops the value without notice when the nested object is missing, so a later
     * getFeedbackRewardCount still returns 0.
     */
    public void setFeedbackRewardCount(Integer count) {
        try {
            this.rewardEligibility.feedbackRewardCount = count;
        } catch (Exception e) {
        }
    }

    public void setFeedbackRewardLimit(Integer limit) {
        try {
            this.rewardEligibility.feedbackRewardLimit = limit;
        } catch (Exception e) {
        }
    }

    public void setFeedbackRewardRemaining(Integer remaining) {
        try {
            this.rewardEligibility.feedbackRewardRemaining = remaining;
        } catch (Exception e) {
        }
    }

    public void setIsEligibleForAdditionalFeedbackPoints(Boolean isEligible) {
        try {
            this.rewardEligibility.isEligibleForAdditionalFeedbackPoints = isEligible;
        } catch (Exception e) {
        }
    }

    public void setVerticalCode(String verticalCode) {
        this.verticalCode = verticalCode;
    }

    public void setVerticalIdentifier(Integer verticalIdentifier) {
        this.verticalIdentifier = verticalIdentifier;
    }

    public void setVerticalName(String verticalName) {
        this.verticalName = verticalName;
    }
}
