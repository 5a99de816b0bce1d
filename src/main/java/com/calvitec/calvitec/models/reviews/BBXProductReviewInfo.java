/*
 * Mirrors the review JSON with Gson-mapped fields, including moderation_status, which
 * BBXProductReview lacks. It stores the rating as a Float and keeps updated_at as unparsed text.
 * Every field uses a boxed type, so any key absent from the JSON reads back as null rather than
 * zero or false.
 */
package com.calvitec.calvitec.models.reviews;

import com.google.gson.annotations.SerializedName;

public class BBXProductReviewInfo {

	@SerializedName("id")
	private Integer identifier;

	@SerializedName("is_purchased")
	private Boolean isPurchased;

	@SerializedName("is_sampled")
	private Boolean isSampled;

	/**
	 * Kept as a free-form string; no set of allowed statuses is checked here.
	 */
	@SerializedName("moderation_status")
	private String moderationStatus;

	@SerializedName("positive_vote_count")
	private Integer positiveVoteCount;

	/**
	 * Float rating, whereas BBXProductReview holds the same key as a String.
	 */
	@SerializedName("rating")
	private Float rating;

	@SerializedName("review_text")
	private String reviewText;

	@SerializedName("reviewer")
	private BBXProductReviewer reviewer;

	@SerializedName("title")
	private String title;

	/**
	 * Raw updated_at text with no parsing or display formatting here, unlike
	 * BBXProductReview.getDisplayDate.
	 */
	@SerializedName("updated_at")
	private String updatedAtString;

	/**
	 * The JSON key vote_count is named voteCount here but totalVoteCount in BBXProductReview.
	 */
	@SerializedName("vote_count")
	private Integer voteCount;

	/**
	 * An explicit no-argument constructor; a new instance starts with every field null until
	 * setters or deserialization fill it.
	 */
	public BBXProductReviewInfo() {

	}

	public Integer getIdentifier() {
		return identifier;
	}

	public Boolean getIsPurchased() {
		return isPurchased;
	}

	public Boolean getIsSampled() {
		return isSampled;
	}

	public String getModerationStatus() {
		return moderationStatus;
	}

	public Integer getPositiveVoteCount() {
		return positiveVoteCount;
	}

	public Float getRating() {
		return rating;
	}

	public String getReviewText() {
		return reviewText;
	}

	public BBXProductReviewer getReviewer() {
		return reviewer;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdatedAtString() {
		return updatedAtString;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setIdentifier(Integer anIdentifier) {
		identifier = anIdentifier;
	}

	public void setIsPurchased(Boolean aPurchase) {
		isPurchased = aPurchase;
	}

	public void setIsSampled(Boolean aSampled) {
		isSampled = aSampled;
	}

	public void setModerationStatus(String aModerationStatus) {
		moderationStatus = aModerationStatus;
	}

	public void setPositiveVoteCount(Integer aPositiveVoteCount) {
		positiveVoteCount = aPositiveVoteCount;
	}

	public void setRating(Float aRating) {
		rating = aRating;
	}

	public void setReviewText(String aReviewText) {
		reviewText = aReviewText;
	}

	public void setReviewer(BBXProductReviewer aReviewer) {
		reviewer = aReviewer;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public void setUpdatedAtString(String anUpdateAtString) {
		updatedAtString = anUpdateAtString;
	}

	public void setVoteCount(Integer aVoteCount) {
		voteCount = aVoteCount;
	}
}
