/*
 * Holds one referral entry from JSON: the invited email, the last-invite and next-nudge times as
 * raw text, conversion and nudge flags, points awarded and a nudge label. The two flags are stored
 * as nullable Booleans and read back as plain true or false.
 */
package com.calvitec.calvitec.models.referrals;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class Referral {
	@SerializedName("recipient_email")
	private String recipientEmail;

	@SerializedName("last_invited_at")
	private String lastInvitedAtString;

	/**
	 * Nullable so a missing key stays null in storage; getHasConverted folds null into false.
	 */
	@SerializedName("converted")
	private Boolean hasConverted;

	@SerializedName("points_awarded")
	private Integer pointsAwarded;

	@SerializedName("nudgable")
	private Boolean isNudgable;

	@SerializedName("nudge_label")
	private String nudgeLabel;

	/**
	 * Raw timestamp text; nothing in this class parses it.
	 */
	@SerializedName("next_nudge_at")
	private String nextNudgeAtString;

	/**
	 * Null and false both give false; only an explicit true gives true.
	 */
	public boolean getHasConverted() {
		return hasConverted != null && hasConverted;
	}

	@Nullable
	public String getLastInvitedAtString() {
		return lastInvitedAtString;
	}

	@Nullable
	public String getNextNudgeAtString() {
		return nextNudgeAtString;
	}

	/**
	 * Declared as Boolean but never returns null, since a null flag reads as false.
	 */
	public Boolean getNudgable() {
		return isNudgable != null && isNudgable;
	}

	@Nullable
	public String getNudgeLabel() {
		return nudgeLabel;
	}

	@Nullable
	public Integer getPointsAwarded() {
		return pointsAwarded;
	}

	@Nullable
	public String getRecipientEmail() {
		return recipientEmail;
	}

	public void setHasConverted(@Nullable Boolean hasConverted) {
		this.hasConverted = hasConverted;
	}

	public void setLastInvitedAtString(@Nullable String lastInvitedAtString) {
		this.lastInvitedAtString = lastInvitedAtString;
	}

	public void setNextNudgeAtString(@Nullable String nextNudgeAtString) {
		this.nextNudgeAtString = nextNudgeAtString;
	}

	public void setNudgable(@Nullable Boolean nudgable) {
		isNudgable = nudgable;
	}

	public void setNudgeLabel(@Nullable String nudgeLabel) {
		this.nudgeLabel = nudgeLabel;
	}

	public void setPointsAwarded(@Nullable Integer pointsAwarded) {
		this.pointsAwarded = pointsAwarded;
	}

	public void setRecipientEmail(@Nullable String recipientEmail) {
		this.recipientEmail = recipientEmail;
	}

}
