/*
 * Gson-mapped settings for whether add-ons are allowed with swap for points, and the number of
 * points to display for men and women. The getters turn missing values into false or null instead
 * of throwing.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

public class ConfigCyleVan {

    @SerializedName("allows_add_ons_with_swap_for_points")
    private Boolean allowsAddOnsWithSwapForPoints;

    @SerializedName("swap_for_points_number_of_points_display")
    private ConfigSwapForPointsNumberOfPointsDisplay swapForPointsDisplay;

    public boolean getAllowsAddOnsWithSwapForPoints() {
        return allowsAddOnsWithSwapForPoints != null && allowsAddOnsWithSwapForPoints;
    }

    /**
     * If the nested display object is absent, dereferencing it throws and the catch returns null.
     * A present object without a "men" key also yields null.
     */
    public Integer getMenPointsDisplay() {
        try {
            return swapForPointsDisplay.menPointsDisplay;
        } catch (Exception ex) {
            return null;
        }
    }

    public Integer getWomenPointsDisplay() {
        try {
            return swapForPointsDisplay.womenPointsDisplay;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Non-static inner class with a private constructor that is never called here, so instances
     * come from Gson reflection on the nested JSON object.
     */
    public class ConfigSwapForPointsNumberOfPointsDisplay {
        @SerializedName("men")
        private Integer menPointsDisplay;

        @SerializedName("women")
        private Integer womenPointsDisplay;

        private ConfigSwapForPointsNumberOfPointsDisplay() {}
    }


}
