/*
 * Describes the subscription attached to an order item as read from JSON: ids, vertical, box
 * counts, optional gift data and a raw type code. getType turns that code into a SubscriptionType,
 * and a non-null gift is what makes OrderItem treat the item as a gift subscription rather than a
 * self subscription.
 */
package com.calvitec.calvitec.models.purchases;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvitec.calvitec.models.user.BBXUserSubscription.SubscriptionType;

import com.google.gson.annotations.SerializedName;

public class OrderItemSubscription {

	@SerializedName("id")
	private Integer subscriptionId;

	@SerializedName("vertical_id")
	private Integer verticalId;

	@SerializedName("vertical_code")
	private String verticalCode;

	/**
	 * Raw string; callers get the typed value through getType.
	 */
	@SerializedName("type")
	private String typeCode;

	@SerializedName("number_of_boxes")
	private Integer numberOfInitialBoxes;

	@SerializedName("boxes_remaining")
	private Integer boxesRemaining;

	/**
	 * OrderItem treats null here as a self subscription and non-null as a gift.
	 */
	@SerializedName("gift_data")
	private OrderItemGift gift;

	@Nullable
	public Integer getBoxesRemaining() {
		return boxesRemaining;
	}

	@Nullable
	public OrderItemGift getGift() {
		return gift;
	}

	@Nullable
	public Integer getNumberOfInitialBoxes() {
		return numberOfInitialBoxes;
	}

	@Nullable
	public Integer getSubscriptionId() {
		return subscriptionId;
	}

	@NonNull
	public SubscriptionType getType() {
		// The null check is needed because switching on a null String throws NullPointerException.
		// Matching uses exact, case-sensitive equality, so "giftsubscription" gives GIFT while
		// "gift_subscription" or "Freebie" falls through.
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
		// Null and unlisted codes both end here, so callers always receive a value.
		return SubscriptionType.UNKNOWN;
	}

	@Nullable
	public String getVerticalCode() {
		return verticalCode;
	}

	@Nullable
	public Integer getVerticalId() {
		return verticalId;
	}

	public void setBoxesRemaining(@Nullable Integer boxesRemaining) {
		this.boxesRemaining = boxesRemaining;
	}

	public void setGift(@Nullable OrderItemGift gift) {
		this.gift = gift;
	}

	public void setNumberOfInitialBoxes(@Nullable Integer numberOfInitialBoxes) {
		this.numberOfInitialBoxes = numberOfInitialBoxes;
	}

	public void setSubscriptionId(@Nullable Integer subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public void setVerticalCode(@Nullable String verticalCode) {
		this.verticalCode = verticalCode;
	}

	public void setVerticalId(@Nullable Integer verticalId) {
		this.verticalId = verticalId;
	}

}
