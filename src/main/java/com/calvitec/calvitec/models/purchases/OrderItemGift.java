/*
 * Holds the gift data of a subscription order item, namely its id, the recipient's first and last
 * names and a regift flag mapped from JSON keys, and builds the recipient display name that
 * OrderItem uses for gift titles.
 */
package com.calvitec.calvitec.models.purchases;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class OrderItemGift {

	@SerializedName("id")
	private Integer giftId;

	@SerializedName("recipient_first_name")
	private String recipientFirstName;

	@SerializedName("recipient_last_name")
	private String recipientLastName;

	/**
	 * Primitive, so it reads false whenever it was never set.
	 */
	@SerializedName("is_regiftable")
	private boolean isRegiftable;

	@NonNull
	public String getDisplayName() {
		// Null name parts become empty strings and the single space is always kept, so both names
		// null gives " " and only first name "A" gives "A ".
		StringBuilder fullNameBuilder = new StringBuilder("");
		fullNameBuilder.append(recipientFirstName != null ? recipientFirstName : "");
		fullNameBuilder.append(" ");
		fullNameBuilder.append(recipientLastName != null ? recipientLastName : "");
		return fullNameBuilder.toString();
	}

	@Nullable
	public Integer getGiftId() {
		return giftId;
	}

	@Nullable
	public String getRecipientFirstName() {
		return recipientFirstName;
	}

	@Nullable
	public String getRecipientLastName() {
		return recipientLastName;
	}

	public boolean isRegiftable() {
		return isRegiftable;
	}

	public void setGiftId(@Nullable Integer giftId) {
		this.giftId = giftId;
	}

	public void setRecipientFirstName(@Nullable String recipientFirstName) {
		this.recipientFirstName = recipientFirstName;
	}

	public void setRecipientLastName(@Nullable String recipientLastName) {
		this.recipientLastName = recipientLastName;
	}

	public void setRegiftable(boolean regiftable) {
		isRegiftable = regiftable;
	}

}
