package com.calvitec.calvitec.models.user;

import com.calvitec.calvitec.controllers.FormatUtils;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's subscriptions, as listed in the user's "subscriptions".
 */
public class BBXUserSubscription {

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

    @SerializedName("id")
    private Integer subscriptionId;

    @SerializedName("vertical_id")
    private Integer verticalId;

    @SerializedName("vertical_code")
    private String verticalCode;

    @SerializedName("type")
    private String typeCode;

    @SerializedName("name")
    private String description;

    @SerializedName("status")
    private String status;

    @SerializedName("rebilling_status")
    private String rebillingStatus;

    @SerializedName("number_of_boxes")
    private Integer numberOfBoxes;

    @SerializedName("boxes_remaining")
    private Integer boxesRemaining;

    @SerializedName("created_at")
    private String createdAtString;

    private Date createdAt;

    @SerializedName("next_ship_date")
    private String nextShipDateString;

    public Integer getSubscriptionId() { return subscriptionId; }
    public Integer getVerticalId() { return verticalId; }
    public String getVerticalCode() { return verticalCode; }
    public String getDescription() { return description; }
    public Integer getNumberOfBoxes() { return numberOfBoxes; }
    public Integer getBoxesRemaining() { return boxesRemaining; }
    public String getNextShipDateString() { return nextShipDateString; }

    /**
     * Parsed once from "created_at" and cached; null when absent or unparseable.
     */
    public Date getCreatedAt() {
        if (createdAt == null && createdAtString != null)
            createdAt = FormatUtils.parseDate(createdAtString, FormatUtils.DateFormatStyle.Time);
        return createdAt;
    }

    /**
     * Uses the same type codes as OrderItemSubscription; an unknown code gives UNKNOWN.
     */
    public SubscriptionType getType() {
        if (typeCode != null) {
            switch (typeCode) {
                case "freebie":
                    return SubscriptionType.FREEBIE;
                case "rebillable_subscription":
                    return SubscriptionType.REBILLABLE;
                case "giftsubscription":
                    return SubscriptionType.GIFT;
                case "comp_subscription":
                    return SubscriptionType.COMP;
                case "comp_subscription_non_renewable":
                    return SubscriptionType.COMP_NON_RENEWABLE;
                case "comp_subscription_unlimited":
                    return SubscriptionType.UNLIMITED_COMP;
            }
        }
        return SubscriptionType.UNKNOWN;
    }

    public RebillingStatus getRebillingStatus() {
        if ("broken".equals(rebillingStatus)) return RebillingStatus.BROKEN;
        if ("ok".equals(rebillingStatus)) return RebillingStatus.OK;
        return RebillingStatus.UNKNOWN;
    }

    public boolean getIsActive() { return "active".equals(status); }

    public boolean isGift() { return getType() == SubscriptionType.GIFT; }

    public boolean isRebillable() { return getType() == SubscriptionType.REBILLABLE; }

    public boolean isComp() {
        SubscriptionType type = getType();
        return type == SubscriptionType.COMP || type == SubscriptionType.COMP_NON_RENEWABLE
                || type == SubscriptionType.UNLIMITED_COMP;
    }
}
