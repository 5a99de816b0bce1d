/*
 * Holds the member's eligibility data: a subscriber flag, rule ids for box-factor options and
 * per-vertical swap-for-points entries. The three swap lookups each scan the entries for the first
 * one whose vertical id equals the given one, compared by int value. They fall back to defaults
 * when no entry or field is present. The cycles lookup calls the eligibility lookup to choose its
 * default.
 */
package com.calvitec.calvitec.models.cylevan;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BoxFactorEligibility {
    @SerializedName("is_active_womens_select_subscriber")
    private Boolean isActiveWomensSelectSubscriber;

    @SerializedName("option_rule_ids")
    private ArrayList<Integer> eligibilityRuleIds;

    @SerializedName("swap_for_points")
    private ArrayList<BoxFactorEligibilitySwapForPoints> swapForPointsEligibility;

    public class BoxFactorEligibilitySwapForPoints {
        @SerializedName("vertical_id")
        private Integer verticalId;

        @SerializedName("point_estimate")
        private Integer estimatedSwapPoints;

        @SerializedName("is_eligible")
        private Boolean isEligible;

        @SerializedName("ineligible_cycles_remaining")
        private Integer ineligibleCyclesRemaining;

        private BoxFactorEligibilitySwapForPoints() {}
    }

    /**
     * A missing flag reads as false.
     */
    public boolean getActiveWomensSelectSubscriber() {
        return isActiveWomensSelectSubscriber != null && isActiveWomensSelectSubscriber;
    }

    public ArrayList<Integer> getEligibilityRuleIds() {
        return eligibilityRuleIds;
    }

    public void setActiveWomensSelectSubscriber(Boolean activeWomensSelectSubscriber) {
        isActiveWomensSelectSubscriber = activeWomensSelectSubscriber;
    }

    public void setEligibilityRuleIds(ArrayList<Integer> ruleIds) {
        eligibilityRuleIds = ruleIds;
    }

    /**
     * Returns 0 when the vertical id or the entry list is null, when no entry matches, or when the
     * matching entry has no estimate. Later entries with the same vertical are ignored.
     */
    public int swapForPointsEstimatedPoints(Integer verticalId) {
        int estimatedSwapPoints = 0;
        if (verticalId == null || swapForPointsEligibility == null)
            return estimatedSwapPoints;
        for (BoxFactorEligibilitySwapForPoints fp : swapForPointsEligibility) {
            if (fp.verticalId != null && fp.verticalId.intValue() == verticalId.intValue()) {
                if (fp.estimatedSwapPoints != null) {
                    estimatedSwapPoints = fp.estimatedSwapPoints;
                }
                return estimatedSwapPoints;
            }
        }
        return estimatedSwapPoints;
    }

    public int swapForPointsIneligibleCyclesRemaining(Integer verticalId) {
        // The default is 0 when eligible and 3 when not. Example: for vertical 5, an entry with
        // isEligible true and no cycle count gives 0. No entry at all gives 3. An entry with a
        // count of 2 gives 2 whatever its eligibility.
        int remainingCycles = swapForPointsIsEligible(verticalId) ? 0 : 3;
        if (verticalId == null || swapForPointsEligibility == null)
            return remainingCycles;
        for (BoxFactorEligibilitySwapForPoints fp : swapForPointsEligibility) {
            if (fp.verticalId != null && fp.verticalId.intValue() == verticalId.intValue()) {
                if (fp.ineligibleCyclesRemaining != null) {
                    remainingCycles = fp.ineligibleCyclesRemaining;
                }
                return remainingCycles;
            }
        }
        return remainingCycles;
    }

    /**
     * Null data, no matching entry or a null isEligible all read as not eligible.
     */
    public boolean swapForPointsIsEligible(Integer verticalId) {
        boolean isEligible = false;
        if (verticalId == null || swapForPointsEligibility == null)
            return isEligible;
        for (BoxFactorEligibilitySwapForPoints fp : swapForPointsEligibility) {
            if (fp.verticalId != null && fp.verticalId.intValue() == verticalId.intValue()) {
                if (fp.isEligible != null) {
                    isEligible = fp.isEligible;
                }
                return isEligible;
            }
        }
        return isEligible;
    }
}
