package com.calvitec.calvitec.models.reviews;

import y9.b_2;

/**
 * Same shape as BBXProductReview, plus moderationStatus and with a Float rating. Every field is
 * boxed and stays null until set.
 */
public class BBXProductReviewInfo {

	@b_2("id")
	private Integer identifier;

	@b_2("is_purchased")
	private Boolean isPurchased;

	@b_2("is_sampled")
	private Boolean isSampled;

	@b_2("moderation_status")
	private String moderationStatus;

	@b_2("positive_vote_count")
	private Integer positiveVoteCount;

	@b_2("rating")
	private Float rating;

	@b_2("review_text")
	private String reviewText;

	@b_2("reviewer")
	private BBXProductReviewer reviewer;

	@b_2("title")
	private String title;

	/**
	 * Kept as the raw string. Unlike BBXProductReview, this class offers no formatted display
	 * date.
	 */
	@b_2("updated_at")
	private String updatedAtString;

	@b_2("vote_count")
	private Integer voteCount;

	/**
	 * No-argument constructor; every field starts out null.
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
