/*
 * Holds a region that Gson reads from JSON: country_code, name and region_code fill the three
 * String fields. The getters and setters read and replace them without checks.
 */
package com.calvitec.calvitec.models.user;

import com.google.gson.annotations.SerializedName;

public class BBXRegion {

    @SerializedName("country_code")
    private String mCountryCode;

    @SerializedName("name")
    private String mName;

    @SerializedName("region_code")
    private String mRegionCode;

    public String getCountryCode() { return mCountryCode; }
    public String getName() { return mName; }
    public String getRegionCode() { return mRegionCode; }

    public void setCountryCode(String countryCode) { mCountryCode = countryCode; }
    public void setName(String countryName) { mName = countryName; }
    public void setRegionCode(String regionCode) { mRegionCode = regionCode; }

}
