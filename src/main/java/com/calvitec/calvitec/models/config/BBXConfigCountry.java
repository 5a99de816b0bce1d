/*
 * Gson model of a country available for addresses, with its code, display name and list of regions
 * as served; the accessors pass fields through unchanged.
 */
package com.calvitec.calvitec.models.config;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXConfigCountry {

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("country_name")
    private String countryName;

    /**
     * Null, not empty, when the regions key is missing.
     */
    @SerializedName("regions")
    private ArrayList<BBXConfigRegion> regionList;

    // **********************
    // Getters and Setters
    // **********************
    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public ArrayList<BBXConfigRegion> getRegionList() {
        return regionList;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setRegionList(ArrayList<BBXConfigRegion> regionList) {
        this.regionList = regionList;
    }
}
