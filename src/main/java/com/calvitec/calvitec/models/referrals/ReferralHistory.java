/*
 * Aggregates referral results from JSON: point and conversion totals, the money value of the
 * points, and two Referral lists, one of invitations and one of conversions without invitations.
 * Every getter passes the stored value straight through, so each total and list is null when the
 * source omits it.
 */
package com.calvitec.calvitec.models.referrals;

import androidx.annotation.Nullable;

import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ReferralHistory {

	@SerializedName("total_points_awarded")
	private Integer totalPointsAwarded;

	/**
	 * Uses the same BBXPrice type as order item prices.
	 */
	@SerializedName("total_points_awarded_value")
	private BBXPrice totalPointsAwardedValue;

	@SerializedName("total_conversions")
	private Integer totalConversions;

	/**
	 * Stored apart from totalConversions; nothing here checks how the two counts relate.
	 */
	@SerializedName("total_awarded_conversions")
	private Integer totalAwardedConversions;

	/**
	 * Entries share the Referral shape with the invitation list.
	 */
	@SerializedName("conversions_without_invitations")
	private ArrayList<Referral> conversionsWithoutInvitations;

	@SerializedName("referral_invitations")
	private ArrayList<Referral> referralInvitations;

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	@Nullable
	public ArrayList<Referral> getConversionsWithoutInvitations() {
		return conversionsWithoutInvitations;
	}

	@Nullable
	public ArrayList<Referral> getReferralInvitations() {
		return referralInvitations;
	}

	@Nullable
	public Integer getTotalAwardedConversions() {
		return totalAwardedConversions;
	}

	@Nullable
	public Integer getTotalConversions() {
		return totalConversions;
	}

	@Nullable
	public Integer getTotalPointsAwarded() {
		return this.totalPointsAwarded;
	}

	@Nullable
	public BBXPrice getTotalPointsAwardedValue() {
		return totalPointsAwardedValue;
	}

	/**
	 * Stores the given list reference as is; passing null clears it.
	 */
	public void setConversionsWithoutInvitations(@Nullable ArrayList<Referral> conversionsWithoutInvitations) {
		this.conversionsWithoutInvitations = conversionsWithoutInvitations;
	}

	public void setReferralInvitations(@Nullable ArrayList<Referral> referralInvitations) {
		this.referralInvitations = referralInvitations;
	}

	public void setTotalAwardedConversions(@Nullable Integer totalAwardedConversions) {
		this.totalAwardedConversions = totalAwardedConversions;
	}

	public void setTotalConversions(@Nullable Integer totalConversions) {
		this.totalConversions = totalConversions;
	}

	public void setTotalPointsAwarded(@Nullable Integer totalPointsAwarded) {
		this.totalPointsAwarded = totalPointsAwarded;
	}

	public void setTotalPointsAwardedValue(@Nullable BBXPrice totalPointsAwardedValue) {
		this.totalPointsAwardedValue = totalPointsAwardedValue;
	}

}
