/*
 * Gson-mapped set of path strings for web views: contact, feed content prefix, join, privacy
 * policy, terms, yearly cancellation and app feedback. Each has a plain getter and setter, and no
 * path is built or checked here. Any key missing from the JSON leaves its field null.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

public class BBXConfigWebviewPaths {

    /**
     * This JSON key contains a space rather than an underscore. It must match the payload exactly,
     * or the field stays null.
     */
    @SerializedName("contact us")
    private String contactUs;

    /**
     * Stored only as a prefix string; this class does no joining with it.
     */
    @SerializedName("feed_content_prefix")
    private String feedContentPrefix;

    @SerializedName("join")
    private String join;

    @SerializedName("privacy_policy")
    private String privacyPolicy;

    @SerializedName("terms_and_conditions")
    private String termsAndConditions;

    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * its getter and setter.
     */
    @SerializedName("yearly_subscription_cancellation")
    public String yearly_subscription_cancellation;

    @SerializedName("app_feedback")
    private String appFeedback;

    public String getAppFeedback() {
        return appFeedback;
    }

    public String getContactUs() {
        return contactUs;
    }

    public String getFeedContentPrefix() {
        return feedContentPrefix;
    }

    public String getJoin() {
        return join;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getYearly_subscription_cancellation() {
        return yearly_subscription_cancellation;
    }

    public void setAppFeedback(String appFeedback) {
        this.appFeedback = appFeedback;
    }

    public void setContactUs(String contactUs) {
        this.contactUs = contactUs;
    }

    public void setFeedContentPrefix(String feedContentPrefix) {
        this.feedContentPrefix = feedContentPrefix;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setYearly_subscription_cancellation(String yearly_subscription_cancellation) {
        this.yearly_subscription_cancellation = yearly_subscription_cancellation;
    }
}
