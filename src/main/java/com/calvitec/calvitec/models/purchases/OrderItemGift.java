package com.calvitec.calvitec.models.purchases;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import y9.b_2;

/**
 * isRegiftable is a primitive, so it reads false until set.
 */
public class OrderItemGift {

	@b_2("id")
	private Integer giftId;

	@b_2("recipient_first_name")
	private String recipientFirstName;

	@b_2("recipient_last_name")
	private String recipientLastName;

	@b_2("is_regiftable")
	private boolean isRegiftable;

	/**
	 * Never null. A missing name part becomes empty, but the separating space is always kept. For
	 * example, "Ann" and null give "Ann ", and two nulls give " ".
	 */
	@NonNull
	public String getDisplayName() {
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
