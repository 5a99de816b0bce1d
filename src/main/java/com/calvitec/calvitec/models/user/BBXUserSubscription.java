/*
 * Adds the user's own subscription fields to an order item subscription. Its status strings become
 * enums or booleans by exact, case-sensitive matching, and any unmatched value falls to UNKNOWN or
 * false. Gift, rebillable and comp checks compare getType's result against SubscriptionType.
 */
package com.calvitec.calvitec.models.user;

import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.purchases.OrderItemSubscription;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's subscriptions, as listed in the user's "subscriptions": an order item's
 * subscription fields (and its type codes) with the user's own.
 */
public class BBXUserSubscription extends OrderItemSubscription {

    /**
     * Values that getType's result is compared against in the checks below.
     */
    public enum SubscriptionType {
        UNKNOWN,
        REBILLABLE,
        GIFT,
        COMP,
        COMP_NON_RENEWABLE,
        UNLIMITED_COMP,
        FREEBIE
    }

    public enum RebillingStatus {
        UNKNOWN,
        OK,
        BROKEN
    }

    @SerializedName("name")
    private String description;

    @SerializedName("status")
    private String status;

    @SerializedName("rebilling_status")
    private String rebillingStatus;

    @SerializedName("created_at")
    private String createdAtString;

    private Date createdAt;

    @SerializedName("next_ship_date")
    private String nextShipDateString;

    public String getDescription() { return description; }
    public String getNextShipDateString() { return nextShipDateString; }

    /**
     * Parsed once from "created_at" and cached; null when absent or unparseable.
     */
    public Date getCreatedAt() {
        // When parsing yields null, nothing is cached, so each later call parses again.
        if (createdAt == null && createdAtString != null)
            createdAt = FormatUtils.parseDate(createdAtString, FormatUtils.DateFormatStyle.Time);
        return createdAt;
    }

    public RebillingStatus getRebillingStatus() {
        // The match is case-sensitive: "Broken", "OK" or a missing value all give UNKNOWN.
        if ("broken".equals(rebillingStatus)) return RebillingStatus.BROKEN;
        if ("ok".equals(rebillingStatus)) return RebillingStatus.OK;
        return RebillingStatus.UNKNOWN;
    }

    /**
     * Only the exact string "active" counts; a null status is inactive.
     */
    public boolean getIsActive() { return "active".equals(status); }

    public boolean isGift() { return getType() == SubscriptionType.GIFT; }

    public boolean isRebillable() { return getType() == SubscriptionType.REBILLABLE; }

    /**
     * The three comp variants all count as comp, while FREEBIE and GIFT do not.
     */
    public boolean isComp() {
        SubscriptionType type = getType();
        return type == SubscriptionType.COMP || type == SubscriptionType.COMP_NON_RENEWABLE
                || type == SubscriptionType.UNLIMITED_COMP;
    }
}
