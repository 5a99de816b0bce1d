/*
 * Holds the app's remote configuration as parsed by Gson: feature flags, display strings, nested
 * config objects and points settings, plus catalog data that is set separately. Most Boolean flags
 * are exposed through getters that treat a missing value as false, while other getters return
 * fields as stored and may yield null. A few methods derive values. These are lookups of verticals
 * by exact name, merging of vertical details from a separate collection into the stored verticals,
 * a featured category id chosen by segment, webview URLs built from the region's API base, and a
 * referral reward computed from the points settings.
 */
package com.calvitec.calvitec.models.config;

import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.models.v2.BBXBrandV2;
import com.calvitec.calvitec.models.v2.CatalogCategory;
import com.calvitec.calvitec.models.wrappers.BBXSubscriptionVerticalCollection;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BBXConfig {
    // ********************
    // Private Catalog Data
    // ********************
    private CatalogCategory catalogConfig;
    private List<BBXBrandV2> fullBrandsList;

    // ********************
    // Private Booleans
    // ********************
    @SerializedName("is_aces_enabled")
    private Boolean isAcesEnabled;

    @SerializedName("allows_create_creditcard")
    private Boolean allowsCreateCreditCard;

    @SerializedName("allows_save_creditcard")
    private Boolean allowsSaveCreditCard;

    @SerializedName("allows_update_creditcard")
    private Boolean allowsUpdateCreditCard;

    @SerializedName("allows_refer_a_friend_card")
    private Boolean allowsReferAFriendCard;

    @SerializedName("requires_credit_card_charge_validation")
    private Boolean requiresCreditCardChargeValidation;

    @SerializedName("allows_private_information_logging")
    private Boolean allowsPrivateInformationLogging;

    @SerializedName("app_sunset_warning_on")
    private Boolean appSunsetWarningOn;

    @SerializedName("app_sunset_on")
    private Boolean appSunsetOn;

    @SerializedName("allows_sharing_box_for_points")
    private Boolean allowsSharingBoxForPoints;

    @SerializedName("points_balance_notification_email_setting_enabled")
    private Boolean pointsBalanceNotificationEmailSettingEnabled;

    @SerializedName("points_balance_expiry_notification_email_setting_enabled")
    private Boolean pointsBalanceExpiryNotificationEmailSettingEnabled;

    @SerializedName("allows_ops_phone_number")
    private Boolean allowsOpsPhoneNumber;

    // ********************
    // Private Strings
    // ********************
    @SerializedName("app_sunset_date")
    private String appSunsetDate;

    @SerializedName("default_currency")
    private String defaultCurrency;

    @SerializedName("default_image_url")
    private String defaultImageUrl;

    @SerializedName("email_optin_url")
    private String emailOptinUrl;

    // ********************
    // Private Configs
    // ********************
    @SerializedName("shop_vertical_items")
    private ArrayList<BBXShopItem> shopVerticalItemList;

    @SerializedName("self_subscription_screens")
    private ArrayList<BBXConfigSubscriptionVertical> configSubscriptionVerticals;

    @SerializedName("gift_subscription_screens")
    private ArrayList<BBXConfigSubscriptionVertical> configGiftSubscriptionVerticals;

    @SerializedName("store_locations")
    private ArrayList<BBXStoreLocation> storeLocations;

    @SerializedName("available_address_regions")
    private ArrayList<BBXConfigCountry> availableCountries;

    @SerializedName("support_calling")
    private BBXSupportCalling supportCalling;

    @SerializedName("ships_with_box_featured_category_ids")
    private BBXShipsWithBoxConfig featuredCategoryIds;

    @SerializedName("postcode_validations")
    private BBXConfigPostcodeValidation postcodeValidator;

    @SerializedName("profile")
    private BBXConfigProfile profile;

    @SerializedName("support")
    private BBXConfigSupport support;

    @SerializedName("webview_paths")
    private BBXConfigWebviewPaths webviewPaths;

    /**
     * Source for the women and men points display values and the add-ons swap flag; when it is
     * absent those getters return null or false.
     */
    @SerializedName("box_customization")
    private ConfigCyleVan cyleVanConfig;

    // ********************
    // Private Numbers
    // ********************
    @SerializedName("points_per_referral")
    private Integer pointsPerReferral;

    /**
     * Together with pointsModCount, this sets the ratio that getRafRewardAmount uses, computed as
     * amount divided by count.
     */
    @SerializedName("points_mod_amount")
    private Double pointsModAmount;

    @SerializedName("points_mod_count")
    private Double pointsModCount;

    // *******************
    // Getters and Setters
    // ********************
    public CatalogCategory getCatalogConfig() {
        return catalogConfig;
    }

    public void setCatalogConfig(CatalogCategory catalogConfig) {
        this.catalogConfig = catalogConfig;
    }

    public List<BBXBrandV2> getFullBrandsList() {
        return fullBrandsList;
    }

    public void setFullBrandsList(List<BBXBrandV2> fullBrandsList) {
        this.fullBrandsList = fullBrandsList;
    }

    public Boolean getAllowsOpsPhoneNumber() {
        return allowsOpsPhoneNumber;
    }

    public Boolean getAllowsPrivateInformationLogging() {
        return allowsPrivateInformationLogging;
    }

    public Boolean getAllowsSaveCreditCard() {
        return allowsSaveCreditCard;
    }

    public String getAppSunsetDate() {
        return appSunsetDate;
    }

    public Boolean getAppSunsetOn() {
        // A null flag counts as off, so this getter never returns null even though its type is
        // Boolean.
        if (appSunsetOn != null && appSunsetOn) {
            return true;
        }

        return false;
    }

    public Boolean getAppSunsetWarningOn() {
        if (appSunsetWarningOn != null && appSunsetWarningOn) {
            return true;
        }

        return false;
    }

    public ArrayList<BBXConfigSubscriptionVertical> getConfigGiftSubscriptionVerticals() {
        return configGiftSubscriptionVerticals;
    }

    public ArrayList<BBXConfigSubscriptionVertical> getConfigSubscriptionVerticals() {
        return configSubscriptionVerticals;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getDefaultImageUrl() {
        // Either null or an empty string falls back to a fixed default logo URL, so the result is
        // never null or empty.
        if (defaultImageUrl != null && defaultImageUrl.length() != 0) {
            return defaultImageUrl;
        }
        return "https://edge.shop.example/img/site/logo-square.png";
    }

    public String getEmailOptinUrl() {
        return emailOptinUrl;
    }

    public ArrayList<BBXConfigCountry> getAvailableCountries() {
        return availableCountries;
    }

    /**
     * Null when the JSON omits points_per_referral; getRafRewardAmount then falls back to the
     * region default.
     */
    public Integer getPointsPerReferral() {
        return pointsPerReferral;
    }

    public BBXConfigPostcodeValidation getPostcodeValidator() {
        return postcodeValidator;
    }

    public BBXConfigProfile getProfile() {
        return profile;
    }

    public boolean getPointsBalanceExpiryNotificationEmailSettingEnabled() {
        // Null-safe unboxing: a missing JSON key gives false.
        boolean enabled = pointsBalanceExpiryNotificationEmailSettingEnabled != null && pointsBalanceExpiryNotificationEmailSettingEnabled;
        return enabled;
    }

    public boolean getPointsBalanceNotificationEmailSettingEnabled() {
        boolean enabled = pointsBalanceNotificationEmailSettingEnabled != null && pointsBalanceNotificationEmailSettingEnabled;
        return enabled;
    }

    public Double getPointsModAmount() {
        return pointsModAmount;
    }

    public Double getPointsModCount() {
        return pointsModCount;
    }

    public boolean getRequiresCreditCardChargeValidation() {
        boolean requiresValidation = requiresCreditCardChargeValidation != null && requiresCreditCardChargeValidation;
        return requiresValidation;
    }

    public ArrayList<BBXShopItem> getShopVerticalItemList() {
        return shopVerticalItemList;
    }

    public ArrayList<BBXStoreLocation> getStoreLocations() {
        return storeLocations;
    }

    public BBXConfigSupport getSupport() {
        return support;
    }

    public BBXSupportCalling getSupportCalling() {
        return supportCalling;
    }

    public BBXConfigWebviewPaths getWebviewPaths() {
        return webviewPaths;
    }

    /**
     * Of the two ratio fields, only pointsModCount can be set from outside; changing it changes
     * the result of getRafRewardAmount.
     */
    public void setPointsModCount(Double pointsModCount) {
        this.pointsModCount = pointsModCount;
    }

    public Integer getWomenPointsDisplay() {
        Integer womenPointsDisplay = null;

        // Without a box customization config, the result is null rather than zero.
        if (cyleVanConfig != null) {
            womenPointsDisplay = cyleVanConfig.getWomenPointsDisplay();
        }

        return womenPointsDisplay;
    }

    public Integer getMenPointsDisplay() {
        Integer menPointsDisplay = null;

        if (cyleVanConfig != null) {
            menPointsDisplay = cyleVanConfig.getMenPointsDisplay();
        }

        return menPointsDisplay;
    }

    public boolean getAllowsAddOnsWithSwapForPoints() {
        Boolean allowsAddOnsWithSwapForPoints = null;
        if (cyleVanConfig != null) {
            allowsAddOnsWithSwapForPoints = cyleVanConfig.getAllowsAddOnsWithSwapForPoints();
        }
        // A missing config and a missing flag both give false.
        return allowsAddOnsWithSwapForPoints != null && allowsAddOnsWithSwapForPoints;
    }

    public void setProfile(BBXConfigProfile profile) {
        this.profile = profile;
    }

    public void setSupport(BBXConfigSupport support) {
        this.support = support;
    }

    public boolean getAllowsCreateCreditCard() {
        boolean allowed = allowsCreateCreditCard != null && allowsCreateCreditCard;
        return allowed;
    }

    public boolean getAllowsUpdateCreditCard() {
        boolean allowed = allowsUpdateCreditCard != null && allowsUpdateCreditCard;
        return allowed;
    }

    public boolean hasWomenVertical() {
        // An exact, case-sensitive match on the vertical name; the self-subscription list must be
        // non-null and each entry must have a name, or the loop throws.
        for (BBXConfigSubscriptionVertical verticalItem : getConfigSubscriptionVerticals()) {
            if (verticalItem.getName().equals("women")) {
                return true;
            }
        }

        return false;
    }

    public boolean hasMenVertical() {
        // Same scan as hasWomenVertical, looking for men.
        for (BBXConfigSubscriptionVertical verticalItem : getConfigSubscriptionVerticals()) {
            if (verticalItem.getName().equals("men")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Merges details into the stored verticals in place; the incoming collection is only read.
     */
    public void mergeSubscriptionVerticalCollection(BBXSubscriptionVerticalCollection subscriptionVerticalCollection) {
        // For each incoming vertical, every stored vertical with the same name is merged, so
        // duplicates in the stored list all get the update. Incoming verticals with no stored
        // match are ignored and nothing is added. With stored women and men and incoming women and
        // kids, only women is merged.
        for (BBXConfigSubscriptionVertical collectionItem : subscriptionVerticalCollection.getSubscriptionVerticals()) {
            for (BBXConfigSubscriptionVertical configItem : getConfigSubscriptionVerticals()) {
                if (collectionItem.getName().equals(configItem.getName())) {
                    configItem.mergeSubscriptionVerticalInfo(collectionItem);
                }
            }
        }
    }

    public void mergeGiftSubscriptionVerticalCollection(BBXSubscriptionVerticalCollection subscriptionVerticalCollection) {
        // Same merge as above, applied to the gift subscription list instead.
        for (BBXConfigSubscriptionVertical collectionItem : subscriptionVerticalCollection.getSubscriptionVerticals()) {
            for (BBXConfigSubscriptionVertical configItem : getConfigGiftSubscriptionVerticals()) {
                if (collectionItem.getName().equals(configItem.getName())) {
                    configItem.mergeSubscriptionVerticalInfo(collectionItem);
                }
            }
        }
    }

    public boolean getAllowsReferAFriendCard() {
        boolean allowed = allowsReferAFriendCard != null && allowsReferAFriendCard;
        return allowed;
    }

    public Boolean getAllowsSharingBoxForPoints() {
        // Unlike most other flag getters, this one keeps the Boolean type, but it still maps null
        // to false.
        if (allowsSharingBoxForPoints != null) {
            return allowsSharingBoxForPoints;
        }
        return false;
    }

    public boolean getAcesEnabled() {
        boolean acesEnabled = isAcesEnabled != null && isAcesEnabled;
        return acesEnabled;
    }

    // *********************
    // Custom Config Methods
    // *********************
    public Integer getShipsWithBoxFeaturedCategoryId(Integer segmentId) {
        // Segment 1 reads the women's id and segment 2 the men's id from the featured config; any
        // other segment, a null segment or a missing config gives null. Comparing the Integer with
        // 1 unboxes it, so values are compared, not references.
        if (featuredCategoryIds != null && segmentId != null && segmentId == 1) {
            return featuredCategoryIds.getWomensFeaturedCategoryId();
        } else if (featuredCategoryIds != null && segmentId != null && segmentId == 2) {
            return featuredCategoryIds.getMensFeaturedCategoryId();
        }

        return null;
    }

    public BBXConfigSubscriptionVertical getSubscriptionVertical(String verticalType) {
        // Returns the first self-subscription vertical whose name equals verticalType exactly, or
        // null when none does.
        for (BBXConfigSubscriptionVertical vertical : getConfigSubscriptionVerticals()) {
            if (vertical.getName().equals(verticalType)) {
                return vertical;
            }
        }

        return null;
    }

    public BBXConfigSubscriptionVertical getGiftSubscriptionVertical(String verticalType) {
        // Same lookup, over the gift list.
        for (BBXConfigSubscriptionVertical vertical : getConfigGiftSubscriptionVerticals()) {
            if (vertical.getName().equals(verticalType)) {
                return vertical;
            }
        }

        return null;
    }

    @Deprecated
    public String getPrivacyPolicyUrl() {
        // Joins the region's API base with the served path by plain concatenation, so any
        // separating slash must come from one of the two parts; webviewPaths must be set.
        return Region.getApiBaseUrl() + webviewPaths.getPrivacyPolicy();
    }

    @Deprecated
    public String getTermsAndConditionsUrl() {
        // Same join, for the terms page path.
        return Region.getApiBaseUrl() + webviewPaths.getTermsAndConditions();
    }

    /**
     * Static fallback reward: 5.00 in the UK region and 10.00 elsewhere.
     */
    public static BBXPrice getRafRewardDefaultAmount() {
        return Region.isUk() ? new BBXPrice(null, "5.00") : new BBXPrice(null, "10.00");
    }

    public BBXPrice getRafRewardAmount() {
        // This default ratio is used when the mod settings are missing or the count is not
        // positive, which also keeps the division below from dividing by zero.
        Double pointsPerPence = 0.1;
        Double rewardInDollars;

        if (pointsModAmount != null && pointsModCount != null && pointsModCount > 0) {
            // For example, an amount of 1.0 and a count of 20.0 give a ratio of 0.05.
            pointsPerPence = pointsModAmount / pointsModCount;
        }

        if (pointsPerReferral != null) {
            // The reward is the ratio times the points per referral, formatted by String.valueOf,
            // so it may not have two decimals: a ratio of 0.05 and 200 points give 10.0, passed on
            // as the string 10.0.
            rewardInDollars = pointsPerPence * pointsPerReferral;
            return new BBXPrice(null, String.valueOf(rewardInDollars));
        }

        // Without pointsPerReferral, the region default is used whatever the ratio.
        return getRafRewardDefaultAmount();
    }

    @Override
    public String toString() {
        // Prints only the three sunset fields as stored, so null flags show as null here even
        // though their getters report false.
        final StringBuilder sb = new StringBuilder("BBXConfig{");
        sb.append("appSunsetWarningOn=").append(appSunsetWarningOn);
        sb.append(", appSunsetOn=").append(appSunsetOn);
        sb.append(", appSunsetDate='").append(appSunsetDate).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
