/*
 * Models a user account that Gson fills from JSON, and derives subscription status summaries from
 * the subscription list. Profile fields are plain getters and setters, and nullable Boolean flags
 * read as false when absent. Nine cached status strings, each "None", "Men", "Women" or "Both",
 * are computed together by syncSubscriptionStatusValue. Each status getter runs that sync only
 * while its own cache is null, and the many is and hasSubscribed predicates read those getters.
 * Because setSubscriptions leaves the caches alone, call syncSubscriptionStatusValue after
 * replacing subscriptions to get current statuses.
 */
package com.calvitec.calvitec.models.user;

import android.content.res.Resources;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.general.BBXPrice;

import app.helpers.ChallengeLauncher;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class BBXUser {
    /**
     * These four values are the only results getSubType produces, and every status predicate
     * compares against them with equals.
     */
    public static String SUB_TYPE_NONE = "None";
    public static String SUB_TYPE_MEN = "Men";
    public static String SUB_TYPE_WOMEN = "Women";
    public static String SUB_TYPE_BOTH = "Both";

    /**
     * Collapses a men flag and a women flag into one status value; for example (true, false) gives
     * "Men" and (false, false) gives "None".
     */
    public static String getSubType(boolean isMen, boolean isWomen) {
        if (isMen && isWomen) {
            return SUB_TYPE_BOTH;
        } else if (isWomen) {
            return SUB_TYPE_WOMEN;
        } else if (isMen) {
            return SUB_TYPE_MEN;
        } else {
            return SUB_TYPE_NONE;
        }
    }

    /**
     * Keys are the JSON names Gson maps; wrapper Boolean fields stay null when a key is absent,
     * and their getters turn that null into false.
     */
    @SerializedName("id")
    private Integer userId;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("first_name")
    private String mFirstName;
    @SerializedName("last_name")
    private String mLastName;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("is_vip")
    private Boolean isVip;
    @SerializedName("is_eligible_addons_men")
    private Boolean isEligibleAddOnsMen;
    @SerializedName("is_eligible_addons_women")
    private Boolean isEligibleAddOnsWomen;
    @SerializedName("external_id")
    private String externalId;
    @SerializedName("point_balance")
    private Integer mPointBalance;
    @SerializedName("subscriptions")
    private ArrayList<BBXUserSubscription> mSubscriptions;
    @SerializedName("is_employees_group")
    private Boolean isEmployeesGroup;
    @SerializedName("raf_code")
    private String rafCode;
    @SerializedName("raf_code_alias")
    private String rafCodeAlias;
    @SerializedName("marketing_email_unsub_hash")
    private String marketingEmailHash;
    @SerializedName("has_newsletter_enabled")
    private Boolean hasNewsletterEnabled;
    @SerializedName("has_lifestyle_feature")
    private Boolean hasLifestyleFeature;
    @SerializedName("has_reward_update_notification_enabled")
    private Boolean hasPointsUpdateNotificationEnabled;
    @SerializedName("has_reward_expiration_notification_enabled")
    private Boolean hasPointsExpirationNotificationEnabled;
    /**
     * These two are primitive, so a missing JSON key leaves them false rather than null.
     */
    @SerializedName("has_ever_cancelled_regimen_men_subscription")
    private boolean hasEverCancelledRegimenMenSubscription;
    @SerializedName("is_active_regimen_men_subscriber")
    private boolean isActiveRegimenMenSubscriber;
    @SerializedName("is_active_women_select_subscriber")
    private Boolean isActiveWomenSelectSubscriber;
    @SerializedName("point_value")
    private BBXPrice pointsValue;
    @SerializedName("discount")
    private UserDiscount discount;
    @SerializedName("is_sharing_enabled")
    private Boolean isSharingEnabled;
    @SerializedName("has_updateable_breakage")
    private Boolean hasUpdatableBreakage;

    /**
     * Derived status caches, null until the first sync, which then sets all nine at once.
     */
    private String activeSubType;
    private String activeSelfSubType;
    private String activeGiftSubType;
    private String activeRebillableSubType;
    private String pastSubType;
    private String pastSelfSubType;
    private String pastGiftSubType;
    private String activeCompSubType;
    private String pastCompSubType;


    /**
     * Linear search that returns the first subscription whose id equals the argument. A null id,
     * or no match, returns null, and subscriptions with a null id are skipped. A null list is
     * treated as empty through getSubscriptions.
     */
    public BBXUserSubscription getSubscription(Integer id) {
        if (id == null) {
            return null;
        }
        for(BBXUserSubscription sub : this.getSubscriptions()) {
            if (sub.getSubscriptionId() != null && sub.getSubscriptionId().equals(id)) {
                return sub;
            }
        }
        return null;
    }
    /**
     * Returns 0 when the JSON had no discount object.
     */
    public int getDiscountPercent() {
        return this.discount == null ? 0 : this.discount.getPercentDiscount();
    }
    public String getEmail() {
        return mEmail;
    }
    public String getExternalId() { return externalId; }
    public String getFirstName() {
        return mFirstName;
    }
    public boolean getHasNewsletterEnabled() { return hasNewsletterEnabled != null && hasNewsletterEnabled; }
    public boolean getHasPointsUpdateNotificationEnabled() {
        return this.hasPointsUpdateNotificationEnabled != null && this.hasPointsUpdateNotificationEnabled;
    }
    public boolean getHasPointsExpirationNotificationEnabled() {
        return this.hasPointsExpirationNotificationEnabled != null && this.hasPointsExpirationNotificationEnabled;
    }
    public boolean getHasUpdatableBreakage() {
        return this.hasUpdatableBreakage != null && this.hasUpdatableBreakage;
    }

    public boolean getHasEverCancelledRegimenMenSubscription() { return hasEverCancelledRegimenMenSubscription;}
    public Integer discount() { return 0; }
    /**
     * The email doubles as the identifier, so it changes whenever setEmail is called.
     */
    public String getIdentifier() {
        return mEmail;
    }
    public boolean getIsActiveRegimenMenSubscriber() { return isActiveRegimenMenSubscriber;}
    public boolean getIsActiveWomenSelectSubscriber() { return (isActiveWomenSelectSubscriber != null && isActiveWomenSelectSubscriber);}
    public boolean getIsEligibleAddOnsMen() {
        return isEligibleAddOnsMen != null && isEligibleAddOnsMen;
    }
    public boolean getIsEligibleAddOnsWomen() {
        return isEligibleAddOnsWomen != null && isEligibleAddOnsWomen;
    }
    public boolean getIsEmployeesGroup() {
        return isEmployeesGroup != null && isEmployeesGroup;
    }
    public String getLastName() {
        return mLastName;
    }
    public String getMarketingEmailHash() {
        return marketingEmailHash;
    }
    public String getNickname() {
        return mNickname;
    }
    public Integer getPointBalance() {
        return mPointBalance;
    }
    public BBXPrice getPointsValue() { return pointsValue; }
    /**
     * Prefers a non-empty alias; an empty or null alias falls back to rafCode, which itself may be
     * null.
     */
    public String getRafCode() { return this.rafCodeAlias != null && this.rafCodeAlias.length() > 0 ? this.rafCodeAlias : this.rafCode; }
    public boolean getSharingEnabled() { return this.isSharingEnabled != null && this.isSharingEnabled; }
    // return exactly "Recently" if no user subscription data available
    // return the month and year when the user signed up
    public String getSubscriberSinceString() {
        // A missing list gives the fallback text; an empty list, or one where every createdAt is
        // null, reaches the same text at the second check below.
        if (mSubscriptions == null) return "Recently";
        Date earliestDate = null;
        // Keeps the earliest createdAt; on equal dates the first one seen stays because before()
        // is strict.
        for(BBXUserSubscription sub: mSubscriptions) {
            if (sub.getCreatedAt() != null)
                if (earliestDate == null || sub.getCreatedAt().before(earliestDate)) {
                    earliestDate = sub.getCreatedAt();
                }
        }
        if (earliestDate == null) return "Recently";

        final Calendar cal = Calendar.getInstance();
        cal.setTime(earliestDate);
        // Month names come from the default locale. Math.max keeps a negative value from indexing
        // the array.
        String month = new DateFormatSymbols().getMonths()[Math.max(cal.get(Calendar.MONTH), 0)];
        // Full names longer than five characters switch to the abbreviated pattern. In an English
        // locale June stays "June" and September becomes "Sep".
        if (month.length() > 5) {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM");
            month = formatter.format(cal.getTime());
        }
        // The year comes from the same Calendar, so it uses the default time zone, like the month.
        String year = String.valueOf(cal.get(Calendar.YEAR));
        return month + " " + year;
    }
    /**
     * Never returns null. When no list is set, a fresh empty list is returned, and anything added
     * to it is not kept on the user.
     */
    public ArrayList<BBXUserSubscription> getSubscriptions() {
        return mSubscriptions == null ? new ArrayList<>() : mSubscriptions;
    }
    /**
     * Builds the profile subscription sentence. With no subscriptions it returns the tailored-box
     * prompt. With an active status it names the chosen women and men subscriptions. Otherwise it
     * returns the resubscribe text.
     */
    public String getSubscriptionsDescription(Resources resources) {
        ArrayList<BBXUserSubscription> subs = mSubscriptions;
        if (subs == null || subs.size() == 0) {
            return resources.getString(R.string.get_monthly_beauty_box_tailored);
        }
        // Reads the cached active status, which triggers a sync on first use; gift subscriptions
        // count toward it.
        if (isActiveSubscriber()) {
            String mensDesc = "";
            String womensDesc = "";
            BBXUserSubscription mensSub = null;
            BBXUserSubscription womensSub = null;
            // Picks at most one active subscription per vertical. A later one replaces the current
            // pick only while that pick is not REBILLABLE. So the first rebillable subscription
            // found stays, and without one the last active subscription wins.
            for (BBXUserSubscription sub : this.mSubscriptions) {
                if (sub.getIsActive()) {
                    // Only a vertical code equal to "men", ignoring case, counts as men; every
                    // other code, null included, goes to the women pick.
                    if (sub.getVerticalCode() != null && sub.getVerticalCode().equalsIgnoreCase("men")) {
                        if (mensSub == null || mensSub.getType() != BBXUserSubscription.SubscriptionType.REBILLABLE) {
                            mensSub = sub;
                        }
                    } else {
                        if (womensSub == null || womensSub.getType() != BBXUserSubscription.SubscriptionType.REBILLABLE) {
                            womensSub = sub;
                        }
                    }
                }
            }
            if (womensSub != null) {
                womensDesc = womensSub.getDescription();
            }
            if (mensSub != null) {
                mensDesc = mensSub.getDescription();
            }
            String description = null;
            if (mensSub == null && womensSub == null) {
                description = null;
            } else if (mensSub != null && womensSub != null) {
                // With both picks, the women description comes first, joined by the localized
                // "and" string.
                description = String.format("%1$s %2$s %3$s", womensDesc, resources.getString(R.string.and_string), mensDesc);
            } else {
                // Exactly one pick is non-null here, so this yields that one description.
                description = (mensSub != null ? mensDesc : "") + (womensSub != null ? womensDesc : "");
            }
            // US users flagged as women-select subscribers get this fixed English sentence instead
            // of the localized resource.
            if (Region.isUs() && this.getIsActiveWomenSelectSubscriber()) {
                return String.format("You have %1$s Glowcrate Select subscription", description);
            }
            return String.format(resources.getString(R.string.you_have_subscription_text), description);
        }
        return resources.getString(R.string.we_miss_your_resubscribe);
    }
    public Integer getUserId() {
        return userId;
    }
    public boolean getVip() {
        return isVip != null && isVip;
    }
    /**
     * Returns true as soon as any subscription's type is not GIFT; it does not check whether that
     * subscription is active. A null or empty list returns false.
     */
    public boolean hasActiveNonGiftSubscription() {
        if (mSubscriptions == null) return false;

        for(BBXUserSubscription sub: mSubscriptions) {
            if(sub.getType() != BBXUserSubscription.SubscriptionType.GIFT) {
                return true;
            }
        }
        return false;
    }
    public boolean hasLifestyleFeature() {
        return hasLifestyleFeature != null && hasLifestyleFeature;
    }
    /**
     * "Subscribed" here means active or past, so a user who cancelled still counts.
     */
    public boolean hasSubscribed() {
        return this.hasSubscribedToWomensVertical() || this.hasSubscribedToMensVertical();
    }
    public boolean hasSubscribedToBothVerticals() {
        // Needs some history, active or past, in each vertical.
        return (this.isActiveMenSubscriber()||this.isPastSubscriberMens()) && (this.isActiveWomenSubscriber()||this.isPastSubscriberWomens());
    }
    public boolean hasSubscribedToMensVertical() {
        return this.isActiveMenSubscriber()||this.isPastSubscriberMens();
    }
    public boolean hasSubscribedToOnlyMensVertical() {
        // True only with no women history at all, active or past, and some men history.
        return !this.isActiveWomenSubscriber() && !this.isPastSubscriberWomens() && (this.isActiveMenSubscriber()||this.isPastSubscriberMens());
    }
    public boolean hasSubscribedToOnlyWomensVertical() {
        return !this.isActiveMenSubscriber() && !this.isPastSubscriberMens() && (this.isActiveWomenSubscriber()||this.isPastSubscriberWomens());
    }
    public boolean hasSubscribedToWomensVertical() {
        return this.isActiveWomenSubscriber()||this.isPastSubscriberWomens();
    }
    /**
     * These predicates read the lazily cached strings. The "Mens" and "Womens" variants also
     * accept "Both", and the plain variant is any value other than "None".
     */
    public boolean isActiveGiftSubscriber() { return !this.getActiveGiftSubType().equals(SUB_TYPE_NONE); }
    public boolean isActiveGiftSubscriberBoth() {
        return this.getActiveGiftSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isActiveGiftSubscriberMens() {
        return this.getActiveGiftSubType().equals(SUB_TYPE_BOTH) || this.getActiveGiftSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isActiveGiftSubscriberWomens() { return this.getActiveGiftSubType().equals(SUB_TYPE_BOTH) || this.getActiveGiftSubType().equals(SUB_TYPE_WOMEN); }
    public boolean isActiveMenSubscriber() {
        return this.getActiveSubType().equals(SUB_TYPE_BOTH) || this.getActiveSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isActiveRebillableSubscriber() { return !this.getActiveRebillableSubType().equals(SUB_TYPE_NONE); }
    public boolean isActiveRebillableSubscriberBoth() {
        return this.getActiveRebillableSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isActiveRebillableSubscriberMens() {
        return this.getActiveRebillableSubType().equals(SUB_TYPE_BOTH) || this.getActiveRebillableSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isActiveRebillableSubscriberWomens() { return this.getActiveRebillableSubType().equals(SUB_TYPE_BOTH) || this.getActiveRebillableSubType().equals(SUB_TYPE_WOMEN); }
    public boolean isActiveSelfSubscriber() { return !this.getActiveSelfSubType().equals(SUB_TYPE_NONE); }
    public boolean isActiveSelfSubscriberBoth() {
        return this.getActiveSelfSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isActiveSelfSubscriberMens() {
        return this.getActiveSelfSubType().equals(SUB_TYPE_BOTH) || this.getActiveSelfSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isActiveSelfSubscriberWomens() { return this.getActiveSelfSubType().equals(SUB_TYPE_BOTH) || this.getActiveSelfSubType().equals(SUB_TYPE_WOMEN); }
    public boolean isActiveSubscriber() { return !this.getActiveSubType().equals(SUB_TYPE_NONE); }
    public boolean isActiveSubscriberBoth() {
        return this.getActiveSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isActiveWomenSubscriber() {
        return this.getActiveSubType().equals(SUB_TYPE_BOTH) || this.getActiveSubType().equals(SUB_TYPE_WOMEN);
    }
    /**
     * True when either regimen flag from the JSON is set; both default to false when the keys are
     * absent.
     */
    public boolean isOrWasBetaSub() {
        return this.hasEverCancelledRegimenMenSubscription || this.isActiveRegimenMenSubscriber;
    }
    public boolean isPastGiftSubscriber() { return !this.getPastGiftSubType().equals(SUB_TYPE_NONE); }
    public boolean isPastGiftSubscriberBoth() {
        return this.getPastGiftSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isPastGiftSubscriberMens() {
        return this.getPastGiftSubType().equals(SUB_TYPE_BOTH) || this.getPastGiftSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isPastGiftSubscriberWomens() { return this.getPastGiftSubType().equals(SUB_TYPE_BOTH) || this.getPastGiftSubType().equals(SUB_TYPE_WOMEN); }
    public boolean isPastSelfSubscriber() { return !this.getPastSelfSubType().equals(SUB_TYPE_NONE); }
    public boolean isPastSelfSubscriberBoth() {
        return this.getPastSelfSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isPastSelfSubscriberMens() {
        return this.getPastSelfSubType().equals(SUB_TYPE_BOTH) || this.getPastSelfSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isPastSelfSubscriberWomens() { return this.getPastSelfSubType().equals(SUB_TYPE_BOTH) || this.getPastSelfSubType().equals(SUB_TYPE_WOMEN); }
    public boolean isPastSubscriber() { return !this.getPastSubType().equals(SUB_TYPE_NONE); }
    public boolean isPastSubscriberBoth() {
        return this.getPastSubType().equals(SUB_TYPE_BOTH);
    }
    public boolean isPastSubscriberMens() {
        return this.getPastSubType().equals(SUB_TYPE_BOTH) || this.getPastSubType().equals(SUB_TYPE_MEN);
    }
    public boolean isPastSubscriberWomens() { return this.getPastSubType().equals(SUB_TYPE_BOTH) || this.getPastSubType().equals(SUB_TYPE_WOMEN); }

    /**
     * Setters store the raw Boolean, so null is allowed, and the matching getter reports it as
     * false.
     */
    public void setHasNewsletterEnabled(Boolean newsletter) { hasNewsletterEnabled = newsletter; }
    public void setHasPointsUpdateNotificationEnabled(Boolean pointsUpdates) {
        hasPointsUpdateNotificationEnabled = pointsUpdates;
    }
    public void setHasPointsExpirationNotificationEnabled(Boolean pointsExpiration) { hasPointsExpirationNotificationEnabled = pointsExpiration; }
    public void setHasLifestyleFeature(Boolean hasExclusive) { this.hasLifestyleFeature = hasExclusive; }
    public void setHasUpdatableBreakage(Boolean hasUpdatableBreakage) {
        this.hasUpdatableBreakage = hasUpdatableBreakage;
    }
    public void setEligibleAddOnsMen(Boolean free) {
        this.isEligibleAddOnsMen = free;
    }
    public void setEligibleAddOnsWomen(Boolean free) {
        this.isEligibleAddOnsWomen = free;
    }
    public void setEmail(String email) {
        mEmail = email;
    }
    public void setEmployeesGroup(Boolean group) { this.isEmployeesGroup = group; }
    public void setExternalId(String id) { externalId = id; }
    public void setFirstName(String first) {
        mFirstName = first;
    }
    public void setLastName(String last) {
        mLastName = last;
    }
    public void setMarketingEmailHash(String hash) { this.marketingEmailHash = hash; }
    public void setNickname(String nick) {
        mNickname = nick;
    }
    public void setPointBalance(Integer balance) {
        mPointBalance = balance;
    }
    public void setRafCode(String code) { this.rafCode = code; }
    public void setSharingEnabled(Boolean is_sharing_enabled) { this.isSharingEnabled = is_sharing_enabled; }
    /**
     * Replaces the list reference without clearing the cached statuses, so status getters keep
     * their earlier values until syncSubscriptionStatusValue runs again.
     */
    public void setSubscriptions(ArrayList<BBXUserSubscription> subscriptions) {
        mSubscriptions = subscriptions;
    }
    public void setVip(Boolean vip) {
        isVip = vip;
    }

    /**
     * Runs a full sync only while this cache is null. Sync always assigns a non-null value to all
     * nine fields, so later calls return the cached value without rescanning.
     */
    public String getActiveCompSubType() {
        if (activeCompSubType == null) {
            syncSubscriptionStatusValue();
        }
        return activeCompSubType;
    }
    public String getActiveGiftSubType() {
        if (activeGiftSubType == null) {
            syncSubscriptionStatusValue();
        }
        return activeGiftSubType;
    }
    public String getActiveRebillableSubType() {
        if (activeRebillableSubType == null) {
            syncSubscriptionStatusValue();
        }
        return activeRebillableSubType;
    }
    public String getActiveSelfSubType() {
        if (activeSelfSubType == null) {
            syncSubscriptionStatusValue();
        }
        return activeSelfSubType;
    }
    public String getActiveSubType() {
        if (activeSubType == null) {
            syncSubscriptionStatusValue();
        }
        return activeSubType;
    }
    public String getPastCompSubType() {
        if (pastCompSubType == null) {
            syncSubscriptionStatusValue();
        }
        return pastCompSubType;
    }
    public String getPastGiftSubType() {
        if (pastGiftSubType == null) {
            syncSubscriptionStatusValue();
        }
        return pastGiftSubType;
    }
    public String getPastSelfSubType() {
        if (pastSelfSubType == null) {
            syncSubscriptionStatusValue();
        }
        return pastSelfSubType;
    }
    public String getPastSubType() {
        if (pastSubType == null) {
            syncSubscriptionStatusValue();
        }
        return pastSubType;
    }

    /**
     * Scans the subscriptions once, setting a men and a women flag per category, then collapses
     * each pair with getSubType. Example: one active rebillable men subscription and one inactive
     * gift women subscription give activeSubType, activeSelfSubType and activeRebillableSubType
     * "Men", activeCompSubType "None", pastSubType and pastGiftSubType "Women", and
     * pastSelfSubType "None". It is public and also called lazily by the getters.
     */
    public void syncSubscriptionStatusValue() {
        boolean isActiveMen = false;
        boolean isActiveWomen = false;
        boolean isPastMen = false;
        boolean isPastWomen = false;
        boolean isActiveSelfMen = false;
        boolean isActiveSelfWomen = false;
        boolean isPastSelfMen = false;
        boolean isPastSelfWomen = false;
        boolean isActiveGiftMen = false;
        boolean isActiveGiftWomen = false;
        boolean isPastGiftMen = false;
        boolean isPastGiftWomen = false;
        boolean isActiveRebillableMen = false;
        boolean isActiveRebillableWomen = false;
        boolean isActiveCompMen = false;
        boolean isActiveCompWomen = false;
        boolean isPastCompMen = false;
        boolean isPastCompWomen = false;
        for(BBXUserSubscription sub: this.getSubscriptions()) {
            if(sub.getIsActive()) {
                if (sub.isGift()) {
                    // The vertical split relies on ChallengeLauncher.isMen; anything it rejects
                    // counts as women.
                    if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                        isActiveGiftMen = true;
                    } else {
                        isActiveGiftWomen = true;
                    }
                }
                else {
                    // Rebillable is tested before comp, so a subscription that reports both counts
                    // only in the rebillable bucket.
                    if (sub.isRebillable()) {
                        if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                            isActiveRebillableMen = true;
                        } else {
                            isActiveRebillableWomen = true;
                        }
                    } else if (sub.isComp()) {
                        if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                            isActiveCompMen = true;
                        } else {
                            isActiveCompWomen = true;
                        }
                    }
                    // Every active non-gift subscription counts as self, whether or not it is
                    // rebillable or comp.
                    if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                        isActiveSelfMen = true;
                    } else {
                        isActiveSelfWomen = true;
                    }
                }
            } else {
                if (sub.isGift()) {
                    if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                        isPastGiftMen = true;
                    } else {
                        isPastGiftWomen = true;
                    }
                } else {
                    // Past subscriptions have no rebillable bucket; only comp is tracked besides
                    // gift and self.
                    if (sub.isComp()) {
                        if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                            isPastCompMen = true;
                        } else {
                            isPastCompWomen = true;
                        }
                    }
                    if (ChallengeLauncher.isMen(sub.getVerticalCode())) {
                        isPastSelfMen = true;
                    } else {
                        isPastSelfWomen = true;
                    }
                }
            }
        }
        // The overall active and past statuses merge self and gift. Comp and rebillable are not
        // added again because they already fall under self.
        isActiveMen = isActiveSelfMen || isActiveGiftMen;
        isActiveWomen = isActiveSelfWomen || isActiveGiftWomen;
        this.activeSubType = BBXUser.getSubType(isActiveMen, isActiveWomen);
        this.activeSelfSubType = BBXUser.getSubType(isActiveSelfMen, isActiveSelfWomen);
        this.activeGiftSubType = BBXUser.getSubType(isActiveGiftMen, isActiveGiftWomen);
        this.activeCompSubType = BBXUser.getSubType(isActiveCompMen, isActiveCompWomen);
        isPastMen = isPastSelfMen || isPastGiftMen;
        isPastWomen = isPastSelfWomen || isPastGiftWomen;
        this.pastSubType = BBXUser.getSubType(isPastMen, isPastWomen);
        this.pastSelfSubType = BBXUser.getSubType(isPastSelfMen, isPastSelfWomen);
        this.pastGiftSubType = BBXUser.getSubType(isPastGiftMen, isPastGiftWomen);
        this.pastCompSubType = BBXUser.getSubType(isPastCompMen, isPastCompWomen);
        this.activeRebillableSubType = BBXUser.getSubType(isActiveRebillableMen, isActiveRebillableWomen);
    }

    /**
     * Returns true regardless of any user data.
     */
    public boolean allowsMembershipExperience() { return true; }
}
