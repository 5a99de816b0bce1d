/*
 * Gson-mapped description of one region: its code and name, plus four flags telling whether
 * shipping, billing, hazmat and subscriptions are allowed there. Every getter returns the stored
 * value unchanged.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

public class BBXConfigRegion {

    /**
     * The four allow flags are boxed Booleans. A flag absent from the JSON stays null, so callers
     * must handle null as well as true and false.
     */
    @SerializedName("allows_shipping")
    private Boolean allowsShipping;

    @SerializedName("allows_billing")
    private Boolean allowsBilling;

    @SerializedName("allows_hazmat")
    private Boolean allowsHazmat;

    @SerializedName("allows_subscriptions")
    private Boolean allowsSubscriptions;

    /**
     * Code and name are kept exactly as sent; nothing here validates or normalises them.
     */
    @SerializedName("region_code")
    private String regionCode;

    @SerializedName("region_name")
    private String regionName;

    /**
     * Returns the boxed value directly, with no null-to-false defaulting like the primitive
     * getters in BBXSupportCalling or ConfigCyleVan.
     */
    public Boolean getAllowsBilling() {
        return allowsBilling;
    }

    public Boolean getAllowsHazmat() {
        return allowsHazmat;
    }

    public Boolean getAllowsShipping() {
        return allowsShipping;
    }

    public Boolean getAllowsSubscriptions() {
        return allowsSubscriptions;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setAllowsBilling(Boolean allowsBilling) {
        this.allowsBilling = allowsBilling;
    }

    public void setAllowsHazmat(Boolean allowsHazmat) {
        this.allowsHazmat = allowsHazmat;
    }

    public void setAllowsShipping(Boolean allowsShipping) {
        this.allowsShipping = allowsShipping;
    }

    public void setAllowsSubscriptions(Boolean allowsSubscriptions) {
        this.allowsSubscriptions = allowsSubscriptions;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
