/*
 * Checks a postcode against a per-country pattern taken from config, covering US, GB, ES and CA;
 * any input it cannot check is accepted.
 */
package com.calvitec.calvitec.models.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public class BBXConfigPostcodeValidation {

    @SerializedName("US")
    private String regexUS;

    @SerializedName("GB")
    private String regexGB;

    @SerializedName("ES")
    private String regexES;

    @SerializedName("CA")
    private String regexCA;

    public boolean isValidPostcode(String countryCode, String postcode) {
        // Missing input counts as valid rather than as an error.
        if (countryCode == null || postcode == null) {
            return true;
        }

        String regexString = null;
        if (countryCode.equals("US")) {
            regexString = regexUS;
        } else if (countryCode.equals("GB")) {
            regexString = regexGB;
        } else if (countryCode.equals("ES")) {
            regexString = regexES;
        } else if (countryCode.equals("CA")) {
            regexString = regexCA;
        }

        // An unknown country, or a missing or empty pattern, also passes; for example, country FR
        // always returns true.
        if (regexString == null || regexString.length() == 0) {
            return true;
        } else {
            Pattern pattern = Pattern.compile(regexString);
            Matcher matcher = pattern.matcher(postcode);

            // find accepts a match anywhere in the postcode, so unless the served pattern is
            // anchored, extra characters around a valid code still pass; the pattern is compiled
            // again on every call.
            return matcher.find();
        }
    }
}
