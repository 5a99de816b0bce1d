/*
 * Holds the regions read from "regions" and looks them up by country code and region code. Each
 * lookup reads mRegions directly in list order, so a null list throws NullPointerException.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.user.BBXRegion;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXRegionCollection {

    @SerializedName("regions")
    private ArrayList<BBXRegion> mRegions;

    //////////PUBLIC METHODS//////////

    public ArrayList<String> getCountryOptions() {
        ArrayList<String> countryOptions = new ArrayList<String>();

        // Builds a list of distinct country codes in the order they are first seen: codes A, B, A
        // give [A, B]. Each contains check scans the list built so far.
        for (BBXRegion region : mRegions) {
            if (!countryOptions.contains(region.getCountryCode())) {
                countryOptions.add(region.getCountryCode());
            }
        }

        return countryOptions;
    }

    public ArrayList<BBXRegion> getRegion() {

        return mRegions;
    }

    public String getRegionName(String regionCode, String countryCode) {

        // Returns the name of the first region that matches both codes, or null if none does. A
        // null argument simply never matches.
        for (BBXRegion region : mRegions) {
            if (region.getCountryCode().equals(countryCode) && region.getRegionCode().equals(regionCode)) {
                return region.getName();
            }
        }

        return null;
    }

    public ArrayList<BBXRegion> getRegions(String countryCode) {
        ArrayList<BBXRegion> regions = new ArrayList<BBXRegion>();

        // Keeps every region of the given country in its original order. An unknown code gives an
        // empty list.
        for (BBXRegion region : mRegions) {
            if (region.getCountryCode().equals(countryCode)) {
                regions.add(region);
            }
        }

        return regions;
    }

    public void setRegion(ArrayList<BBXRegion> regions) {

        this.mRegions = regions;
    }
}
