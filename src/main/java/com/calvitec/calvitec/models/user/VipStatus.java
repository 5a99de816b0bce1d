/*
 * Reads the "vip_status" JSON object and turns its nested eligibility data into plain values: a
 * VIP flag, the earned, required and gap amounts as ints, and an eligibility type. Each amount
 * getter follows fields, then eligibility, then one price, and rounds it. If any step throws, for
 * example because an object is missing, the getter returns 0 or false. The eligibility type is
 * worked out on the first call and kept in eligibilityType.
 */
package com.calvitec.calvitec.models.user;

import com.calvitec.calvitec.models.general.BBXPrice;

import com.google.gson.annotations.SerializedName;

public class VipStatus {

    private VipEligibilityType eligibilityType;

    /**
     * Gson fills this from the "vip_status" key. It stays null when that key is absent, and the
     * getters below then fall back to their defaults.
     */
    @SerializedName("vip_status")
    private VipStatusFields fields;

    //////////PUBLIC METHODS//////////

    public int getEarnedValue() {
        int earnedValue = 0;
        try {
            // Math.round gives a long, which is then cast to int, so an amount of 12.5 becomes 13.
            // The same rounding is used for required and gap values.
            earnedValue = (int) Math.round(fields.eligibility.earnedValue.getDoubleAmount());
        } catch (Exception e) {
        }

        return earnedValue;
    }

    public VipEligibilityType getEligibilityType() {
        // Only the first call resolves the type. Later calls return the cached value even if
        // fields changes afterwards.
        if (eligibilityType == null) {
            eligibilityType = VipEligibilityType.SPEND;

            try {
                // The match ignores case, so "Points" also gives POINTS. Any other text, or a
                // missing type, leaves SPEND.
                if (fields.eligibility.typeString.equalsIgnoreCase("points")) {
                    eligibilityType = VipEligibilityType.POINTS;
                }
            } catch (Exception e) {
                eligibilityType = VipEligibilityType.SPEND;
            }
        }

        return eligibilityType;
    }

    public int getGapValue() {
        int gapValue = 0;
        try {
            gapValue = (int) Math.round(fields.eligibility.gapValue.getDoubleAmount());
        } catch (Exception e) {

        }

        return gapValue;
    }

    public int getRequiredValue() {
        int requiredValue = 0;
        try {
            requiredValue = (int) Math.round(fields.eligibility.requiredValue.getDoubleAmount());
        } catch (Exception e) {

        }

        return requiredValue;

    }

    public boolean getVip() {
        boolean vip = false;
        try {
            // isVip is a Boolean. A null value throws NullPointerException when unboxed, which is
            // caught, so the result is false.
            vip = fields.isVip;
        } catch (Exception e) {

        }

        return vip;
    }

    //////////INNER CLASSES//////////

    public class VipStatusEligibility {
        @SerializedName("type")
        private String typeString;

        @SerializedName("earned_value")
        private BBXPrice earnedValue;

        @SerializedName("required_value")
        private BBXPrice requiredValue;

        @SerializedName("gap_value")
        private BBXPrice gapValue;

        private VipStatusEligibility() {}
    }

    public class VipStatusFields {

        @SerializedName("is_vip")
        private Boolean isVip;

        @SerializedName("start_date")
        private String startDateString;

        @SerializedName("end_date")
        private String endDateString;

        @SerializedName("eligibility")
        private VipStatusEligibility eligibility;

        private VipStatusFields() {}
    }

    public static enum VipEligibilityType {
        POINTS,
        SPEND
    }
}
