/*
 * Gson-mapped subscription vertical with display fields and two option lists.
 * getSubscriptionConfigOptions returns the "options" list when it has entries and otherwise the
 * "subscription_options" list. Every lookup and merge here goes through that getter.
 * mergeSubscriptionVerticalInfo fills a null name, title, image and waitlist flag from another
 * vertical. It then merges options pairwise by id through
 * BBXConfigSubscriptionOption.mergeSubscriptionOptionInfo.
 */
package com.calvitec.calvitec.models.config;

import com.calvitec.calvitec.models.general.BBXImage;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXConfigSubscriptionVertical {

    @SerializedName("allows_support_section")
    private Boolean allowsSupportSection;

    @SerializedName("is_waitlist_enabled")
    private Boolean isWaitlistEnabled;

    @SerializedName("minimum_price_display")
    private String minimumDisplayPrice;

    @SerializedName("minimum_price_help_text")
    private String minimumDisplayPriceHelpText;

    @SerializedName("name")
    private String name;

    @SerializedName("options")
    private ArrayList<BBXConfigSubscriptionOption> subscriptionConfigOptions;

    /**
     * Fallback options, used when no config options are present.
     */
    @SerializedName("subscription_options")
    private ArrayList<BBXConfigSubscriptionOption> subscriptionProductOptions;

    @SerializedName("image")
    private BBXImage image;

    @SerializedName("title")
    private String title;

    /**
     * A null or absent flag reads as false, so callers get a primitive.
     */
    public boolean getAllowsSupportSection() {
        return allowsSupportSection != null && allowsSupportSection;
    }

    public BBXImage getImage() {
        return image;
    }

    public Boolean getIsWaitlistEnabled() {
        return isWaitlistEnabled;
    }

    public String getMinimumDisplayPrice() {
        return minimumDisplayPrice;
    }

    public String getMinimumDisplayPriceHelpText() {
        return minimumDisplayPriceHelpText;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares each option's getId, which falls back to product id, against the boxed argument. It
     * returns the first match or null. Each option's getId must be non-null, and the active list
     * must be non-null.
     */
    public BBXConfigSubscriptionOption getSubscriptionConfigOption(int id) {
        for (BBXConfigSubscriptionOption option : getSubscriptionConfigOptions()) {
            if (option.getId().equals(id)) {
                return option;
            }
        }
        return null;
    }

    /**
     * An empty "options" list counts as absent. With options [] and subscription_options [a, b],
     * the result is [a, b]. The live list is returned, so changes to it change this object.
     */
    public ArrayList<BBXConfigSubscriptionOption> getSubscriptionConfigOptions() {
        if (subscriptionConfigOptions != null && !subscriptionConfigOptions.isEmpty())
            return subscriptionConfigOptions;
        else return subscriptionProductOptions;
    }

    public String getTitle() {
        return title;
    }

    /**
     * For each option in the other vertical, every option here with an equal id is merged, so
     * duplicate ids here each get filled. Ids on both sides must be non-null, and both active
     * lists must be non-null. The cost is the product of the two list sizes.
     */
    public void mergeSubscriptionOptions(BBXConfigSubscriptionVertical subscriptionVertical) {
        for (BBXConfigSubscriptionOption configOption : subscriptionVertical.getSubscriptionConfigOptions()) {
            for (BBXConfigSubscriptionOption subscriptionOption : getSubscriptionConfigOptions()) {
                if (configOption.getId().equals(subscriptionOption.getId())) {
                    subscriptionOption.mergeSubscriptionOptionInfo(configOption);
                }
            }
        }
    }

    /**
     * Only name, title, image, the waitlist flag and matching options are merged.
     * allowsSupportSection, the minimum price fields and the lists themselves stay as they are.
     * Options present only in the other vertical are not added.
     */
    public void mergeSubscriptionVerticalInfo(BBXConfigSubscriptionVertical subscriptionVertical) {
        setName(getName() == null ? subscriptionVertical.getName() : getName());
        setTitle(getTitle() == null ? subscriptionVertical.getTitle() : getTitle());
        setImage(getImage() == null ? subscriptionVertical.getImage() : getImage());

        setIsWaitlistEnabled(getIsWaitlistEnabled() == null ? subscriptionVertical.getIsWaitlistEnabled() : getIsWaitlistEnabled());

        mergeSubscriptionOptions(subscriptionVertical);

    }

    public void setImage(BBXImage image) {
        this.image = image;
    }

    public void setIsWaitlistEnabled(Boolean isWaitlistEnabled) {
        this.isWaitlistEnabled = isWaitlistEnabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces only the "options" list; the fallback list is untouched. Passing an empty list
     * makes getSubscriptionConfigOptions return the fallback list again.
     */
    public void setSubscriptionConfigOptions(ArrayList<BBXConfigSubscriptionOption> subscriptionOptions) {
        this.subscriptionConfigOptions = subscriptionOptions;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
