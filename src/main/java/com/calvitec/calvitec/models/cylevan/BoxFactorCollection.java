package com.calvitec.calvitec.models.cylevan;

import java.util.ArrayList;

import y9.b_2;

public class BoxFactorCollection {
    @b_2("box_factors")
    private ArrayList<BoxFactor> boxFactors;

    @b_2("eligibility")
    private BoxFactorEligibility eligibility;

    @b_2("opt_in_status")
    private OptInStatus optInStatus;

    /**
     * Missing lists come back as fresh empty lists, so callers need no null check, but additions
     * to them are not stored.
     */
    public ArrayList<BoxFactor> getBoxFactors() {
        return boxFactors != null ? boxFactors : new ArrayList<BoxFactor>();
    }

    public ArrayList<Integer> getEligibilityRuleIds() {
        return eligibility != null && eligibility.getEligibilityRuleIds() != null ?
                eligibility.getEligibilityRuleIds() : new ArrayList<Integer>();
    }

    public String getOptInCode() {
        return optInStatus == null ? null : optInStatus.optInCode;
    }

    /**
     * A missing opt-in status counts as not opted in, and getOptInCode then returns null.
     */
    public boolean hasOptedIn() {
        return optInStatus == null ? false : optInStatus.hasOptedIn;
    }

    public class OptInStatus {
        @b_2("has_opted_in")
        private boolean hasOptedIn;

        @b_2("opt_in_code")
        private String optInCode;

        private OptInStatus() {}
    }

}
