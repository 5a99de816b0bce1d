/*
 * Answers address questions from the configuration held by ConfigManager: which countries and
 * regions accept an address type, and how names and codes map onto each other. Each method reads
 * the config again, and when it is null returns an empty list, null or its input. isAllowed ties
 * the methods together: it normalises the country and region through countryCodeFor and
 * regionCodeFor, finds a matching pair through countriesFor and regionsFor, then checks
 * isRegionAllowed. Name and code matching ignores case and trims the input.
 */
package app.api;

import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigCountry;
import com.calvitec.calvitec.models.config.BBXConfigRegion;

import java.util.ArrayList;

public class RegionLookup {

    /**
     * A country is kept once at least one of its regions allows the address type, and the loop
     * stops at that region so the country is added only once. Countries with a null or empty
     * region list are never included.
     */
    public static ArrayList countriesFor(int addrType) {
        BBXConfig c = ConfigManager.getConfig();
        ArrayList filtered = new ArrayList();
        if (c == null) {
            return new ArrayList<BBXConfigCountry>();
        }

        for (BBXConfigCountry country : c.getAvailableCountries()) {
            if (country.getRegionList() != null && country.getRegionList().size() > 0) {
                boolean added = false;
                for (int idx = 0;
                        !added && idx < country.getRegionList().size();
                        idx++) {

                    BBXConfigRegion region = country.getRegionList().get(idx);

                    if (isRegionAllowed(addrType, region)) {
                        filtered.add(country);
                        added = true;
                    }
                }
            }
        }
        return filtered;
    }

    public static ArrayList regionsFor(int addrType, String countryCode) {
        BBXConfig c = ConfigManager.getConfig();
        ArrayList filtered = new ArrayList();

        if (c == null) {
            return new ArrayList<BBXConfigRegion>();
        }

        for (BBXConfigCountry country : c.getAvailableCountries()) {
            // A null countryCode applies no filter, so regionsFor(t, null) collects the allowed
            // regions of every country.
            if (countryCode == null || country.getCountryCode().equals(countryCode)) {
                if (country.getRegionList() != null
                        && country.getRegionList().size() > 0) {
                    for (BBXConfigRegion region : country.getRegionList()) {
                        if (isRegionAllowed(addrType, region)) {
                            filtered.add(region);
                        }
                    }
                }
            }
        }

        return filtered;
    }

    /**
     * Accepts either a country name or a code and returns the configured code of the first match.
     * For example, " Spain " matching a country named "Spain" returns that country's code. With no
     * match the trimmed input comes back; with no config, the input comes back untrimmed.
     */
    public static String countryCodeFor(String countryName) {
        BBXConfig c = ConfigManager.getConfig();

        if (c == null) {
            return countryName;
        }

        String trimmed = countryName.trim();

        for (BBXConfigCountry country : c.getAvailableCountries()) {
            if (country.getCountryName().equalsIgnoreCase(trimmed)
                    || country.getCountryCode().equalsIgnoreCase(trimmed)) {
                trimmed = country.getCountryCode();
                break;
            }
        }

        return trimmed;
    }

    /**
     * Uses the same lookup as countryCodeFor but returns the configured name, so a matching code
     * comes back as that country's name.
     */
    public static String countryNameFor(String countryName) {
        BBXConfig c = ConfigManager.getConfig();

        if (c == null) {
            return countryName;
        }

        String trimmed = countryName.trim();

        for (BBXConfigCountry country : c.getAvailableCountries()) {
            if (country.getCountryName().equalsIgnoreCase(trimmed)
                    || country.getCountryCode().equalsIgnoreCase(trimmed)) {
                trimmed = country.getCountryName();
                break;
            }
        }

        return trimmed;
    }

    /**
     * Null input gives an empty string here, unlike the other lookups. The method searches every
     * country's regions and returns the code of the first region whose name or code matches.
     */
    public static String regionCodeFor(String regionName) {
        if (regionName == null) {
            return "";
        }

        BBXConfig c = ConfigManager.getConfig();

        if (c == null) {
            return regionName;
        }

        String trimmed = regionName.trim();

        for (BBXConfigCountry country : c.getAvailableCountries()) {
            for (BBXConfigRegion region : country.getRegionList()) {
                if (region.getRegionName().equalsIgnoreCase(trimmed)
                        || region.getRegionCode().equalsIgnoreCase(trimmed)) {
                    return region.getRegionCode();
                }
            }
        }

        return trimmed;
    }

    /**
     * Mirrors regionCodeFor but returns the region name; a name shared by two countries resolves
     * through whichever country comes first.
     */
    public static String regionNameFor(String regionName) {
        BBXConfig c = ConfigManager.getConfig();

        if (c == null) {
            return regionName;
        }

        String trimmed = regionName.trim();

        for (BBXConfigCountry country : c.getAvailableCountries()) {
            for (BBXConfigRegion region : country.getRegionList()) {
                if (region.getRegionName().equalsIgnoreCase(trimmed)
                        || region.getRegionCode().equalsIgnoreCase(trimmed)) {
                    return region.getRegionName();
                }
            }
        }

        return trimmed;
    }

    /**
     * Returns the one country that has a region matching the given code or name. A second match
     * anywhere, even within the same country, makes the result null because the region is
     * ambiguous.
     */
    public static BBXConfigCountry countryOfRegion(String regionCode) {
        BBXConfig c = ConfigManager.getConfig();
        if (c == null) {
            return null;
        }

        BBXConfigCountry ret = null;
        for (BBXConfigCountry country : c.getAvailableCountries()) {
            for (BBXConfigRegion region : country.getRegionList()) {
                if (region.getRegionCode().equalsIgnoreCase(regionCode)
                        || region.getRegionName().equalsIgnoreCase(regionCode)) {
                    if (ret != null) {
                        return null;
                    } else {
                        ret = country;
                    }
                }
            }
        }

        return ret;
    }

    public static boolean isAllowed(String region, String country, int addrType) {
        if (region == null || country == null) {
            return false;
        }

        // countryCodeFor and regionCodeFor turn names or codes into codes first, so the exact
        // equals comparisons here work on codes.
        for (BBXConfigCountry c : (ArrayList<BBXConfigCountry>) countriesFor(addrType)) {
            if (c.getCountryCode().equals(countryCodeFor(country))) {
                for (BBXConfigRegion r : (ArrayList<BBXConfigRegion>) regionsFor(addrType, c.getCountryCode())) {
                    if (r.getRegionCode().equals(regionCodeFor(region))) {
                        // regionsFor has already kept only regions that allow addrType, so this
                        // check repeats the same filter.
                        if (isRegionAllowed(addrType, r)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static boolean isRegionAllowed(int addrType, BBXConfigRegion r) {
        // The index produced from addrType selects the flag to check: 0 billing, 1 shipping, 2
        // subscriptions, 3 hazmat. Any other index allows the region.
        switch (androidx.room.EnumHelpers.ordinalIndex(addrType)) {
            case 0:
                return r.getAllowsBilling();
            case 1:
                return r.getAllowsShipping();
            case 2:
                return r.getAllowsSubscriptions();
            case 3:
                return r.getAllowsHazmat();
            default:
                return true;
        }
    }
}
