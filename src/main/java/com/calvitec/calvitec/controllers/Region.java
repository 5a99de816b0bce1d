/*
 * Holds the app's current country in a static field and maps it to everything that varies by
 * region: localized names and flags, API and website URLs, shipping-notice keys, the bundled JSON
 * config and layout choices. setCountry changes the field and reconfigures Braze, while
 * saveCountry persists it separately under session.country. The support helpers read the support
 * block of ConfigManager's loaded config instead.
 */
package com.calvitec.calvitec.controllers;

import android.content.res.Resources;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.Utils;
import com.google.gson.Gson;

import app.api.BrazeInitializer;
import app.api.ConfigManager;

public class Region {

    /**
     * Null until assigned; every switch here dereferences it and throws NullPointerException while
     * it is null, whereas isUs, isUk and isSpain just return false.
     */
    public static Country country;

    /**
     * Constant names are what saveCountry stores, e.g. GB is saved as "GB".
     */
    public enum Country {
        US,
        ES,
        GB // UK
    }

    /**
     * Localized country name
     */
    public static String getCountryName(Resources res, Country country) {
        // Chosen by the static country field; US and any other constant share the US string, as in
        // the methods below.
        switch (Region.country) {
            case ES:
                return res.getString(R.string.country_name_es);

            case GB:
                return res.getString(R.string.country_name_gb);

            case US:
            default:
                return res.getString(R.string.country_name_us);
        }
    }

    /**
     * Localized country title
     */
    public static String getCountryTitle(Resources res, Country country) {
        switch (Region.country) {
            case ES:
                return res.getString(R.string.country_name_es_title);

            case GB:
                return res.getString(R.string.country_name_gb_title);

            case US:
            default:
                return res.getString(R.string.country_name_us_title);
        }
    }

    public static int getFlagResId(Country country) {
        switch (Region.country) {
            case ES:
                return R.drawable.flag_es;

            case GB:
                return R.drawable.flag_gb;

            case US:
            default:
                return R.drawable.flag_us;
        }
    }

    /**
     * Fixed English names, not read from resources.
     */
    public static String getCountryDisplayName() {
        switch (Region.country) {
            case ES:
                return "Spain";

            case GB:
                return "United Kingdom";

            case US:
            default:
                return "United States";
        }
    }

    /**
     * Clearing configured makes configure run again for the new country, and
     * BBXApplication.instance must already exist. The choice is not persisted here, and API
     * proxies built earlier keep their old base URL.
     */
    public static void setCountry(Country country) {
        Region.country = country;
        BrazeInitializer braze = BrazeInitializer.INSTANCE;
        braze.configured = false;
        braze.configure(BBXApplication.instance);
        braze.fetchFcmToken();
    }

    /**
     * Each code matches the constant's name.
     */
    public static String getCountryCode() {
        switch (Region.country) {
            case ES:
                return "ES";

            case GB:
                return "GB";

            case US:
            default:
                return "US";
        }
    }

    /**
     * commit() writes synchronously; any exception, including a null country failing at
     * toString(), is printed and swallowed.
     */
    public static void saveCountry() {
        try {
            UserSession session = UserSession.getInstance(BBXApplication.instance);
            session.preferencesEditor.putString("session.country", Region.country.toString());
            session.preferencesEditor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getApiBaseUrl() {
        // A non-null api.base.url system property overrides the country choice for every country.
        if (System.getProperty("api.base.url") != null) return System.getProperty("api.base.url");
        switch (country) {
            case ES:
                return "https://api.samplestore-es.example/";

            case GB:
                return "https://api.samplestore-uk.example/";

            case US:
            default:
                return "https://api.samplestore.example/";
        }
    }

    public static boolean isUs() {
        return Region.country == Country.US;
    }

    public static boolean isUk() {
        return Region.country == Country.GB;
    }

    public static boolean isSpain() {
        return Region.country == Country.ES;
    }

    /**
     * Compares the configured support type exactly, so a loaded config with a non-null type is
     * needed.
     */
    public static boolean isSdkSupport() {
        return ConfigManager.getConfig().getSupport().getType().equals("sdk");
    }
    public static boolean isMailtoSupport() {
        return ConfigManager.getConfig().getSupport().getType().equals("mailto");
    }

    public static String getSupportValue() {
        final String type = ConfigManager.getConfig().getSupport().getType();
        if (type.equals("url")) {
            return ConfigManager.getConfig().getSupport().getValue();
        } else if (type.equals("path")) {
            return Region.getApiBaseUrl() + ConfigManager.getConfig().getSupport().getValue();
        } else {
            // Any other type, sdk included, returns the value minus its first nine characters; a
            // value shorter than nine throws StringIndexOutOfBoundsException.
            final String mailto = ConfigManager.getConfig().getSupport().getValue();
            return mailto.substring(9);
        }
    }

    /**
     * Returns a key name, not the message; it shares its country segment with getShippingOnKey,
     * e.g. GB gives the UK pair.
     */
    public static String getShippingMessageKey() {
        switch (country) {
            case ES:
                return "shippingNoticeESMessage";

            case GB:
                return "shippingNoticeUKMessage";

            case US:
            default:
                return "shippingNoticeUSMessage";
        }
    }

    public static String getShippingOnKey() {
        switch (country) {
            case ES:
                return "shippingNoticeESOn";

            case GB:
                return "shippingNoticeUKOn";

            case US:
            default:
                return "shippingNoticeUSOn";
        }
    }

    public static String getPrivacyUrl() {
        switch (country) {
            case ES:
                return "https://www.samplestore-es.example/informacion/privacidad";

            case GB:
                return "https://www.samplestore-uk.example/about/privacy";

            case US:
            default:
                return "https://www.samplestore.example/about/privacy-policy";
        }
    }

    public static String getTermsUrl() {
        switch (country) {
            case ES:
                return "https://www.samplestore-es.example/informacion/terminos-y-condiciones";

            case GB:
                return "https://www.samplestore-uk.example/about/terms-conditions";

            case US:
            default:
                return "https://www.samplestore.example/about/terms-conditions";
        }
    }

    public static String getSiteUrl() {
        switch (country) {
            case ES:
                return "https://www.samplestore-es.example";

            case GB:
                return "https://www.samplestore-uk.example";

            case US:
            default:
                return "https://www.samplestore.example";
        }
    }

    /**
     * Reads and parses the bundled JSON for the country on every call, with no caching; a US or
     * unlisted country reads the US file.
     */
    public static BBXConfig getConfig(Resources res) {
        String json = "";
        switch (country) {
            case ES:
                json = Utils.getString(res, R.raw.config_es_es);

                break;

            case GB:
                json = Utils.getString(res, R.raw.config_en_uk);

                break;

            case US:

            default:
                json = Utils.getString(res, R.raw.config_en_us);
        }

        Gson gson = new Gson();
        return gson.fromJson(json, BBXConfig.class);
    }

    /**
     * Returns 2 when the config has a men vertical and 1 otherwise; without a loaded config it
     * falls back to 2 for the US and 1 elsewhere.
     */
    public static int getMenLayout() {
        BBXConfig config = ConfigManager.getConfig();
        if (config == null) {
            if (isUs()) {
                return 2;
            }

            return 1;
        }

        return config.hasMenVertical() ? 2 : 1;
    }
}
