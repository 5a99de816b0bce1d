/*
 * Wraps a box-factor response: the factor list, the eligibility block and the opt-in status. When
 * a part is absent, each getter substitutes a default: an empty list for factors and rule ids,
 * null for the opt-in code and false for opt-in.
 */
package com.calvitec.calvitec.models.cylevan;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BoxFactorCollection {
    @SerializedName("box_factors")
    private ArrayList<BoxFactor> boxFactors;

    @SerializedName("eligibility")
    private BoxFactorEligibility eligibility;

    @SerializedName("opt_in_status")
    private OptInStatus optInStatus;

    public ArrayList<BoxFactor> getBoxFactors() {
        return boxFactors != null ? boxFactors : new ArrayList<BoxFactor>();
    }

    /**
     * Returns the eligibility object's own list when present, so changes to it reach that object;
     * otherwise it returns a new empty list.
     */
    public ArrayList<Integer> getEligibilityRuleIds() {
        return eligibility != null && eligibility.getEligibilityRuleIds() != null ?
                eligibility.getEligibilityRuleIds() : new ArrayList<Integer>();
    }

    public String getOptInCode() {
        return optInStatus == null ? null : optInStatus.optInCode;
    }

    public boolean hasOptedIn() {
        return optInStatus == null ? false : optInStatus.hasOptedIn;
    }

    public class OptInStatus {
        @SerializedName("has_opted_in")
        private boolean hasOptedIn;

        @SerializedName("opt_in_code")
        private String optInCode;

        private OptInStatus() {}
    }

}
