/*
 * Holds one product review as Gson maps it from the JSON keys named in the SerializedName
 * annotations, with the author nested as a BBXProductReviewer. Apart from plain getters and
 * setters, only getDisplayDate does any work. It turns the raw updated_at text into a display
 * string through FormatUtils, parsing with one date style and printing with another.
 */
package com.calvitec.calvitec.models.reviews;

import com.calvitec.calvitec.controllers.FormatUtils;

import com.google.gson.annotations.SerializedName;

public class BBXProductReview {
	@SerializedName("id")
	private Integer identifier;

	@SerializedName("is_purchased")
	private Boolean isPurchased;

	@SerializedName("is_sampled")
	private Boolean isSampled;

	@SerializedName("positive_vote_count")
	private Integer positiveVoteCount;

	/**
	 * Rating arrives as a String here, unlike the Float rating in BBXProductReviewInfo, so callers
	 * must convert it before any arithmetic.
	 */
	@SerializedName("rating")
	private String rating;

	@SerializedName("review_text")
	private String reviewText;

	@SerializedName("reviewer")
	private BBXProductReviewer reviewer;

	@SerializedName("title")
	private String title;

	/**
	 * The JSON key vote_count fills totalVoteCount, while positive_vote_count fills the separate
	 * positiveVoteCount.
	 */
	@SerializedName("vote_count")
	private Integer totalVoteCount;

	@SerializedName("updated_at")
	private String updatedAt;

	/**
	 * Parses updatedAt with the DashedYearMonthDay style and formats the resulting date with
	 * ShortMonthTitleDayYear; how malformed text is handled is up to FormatUtils.parseDate and
	 * formatDate.
	 */
	public String getDisplayDate() {
		if (updatedAt != null) {
			return FormatUtils.formatDate(FormatUtils.parseDate(updatedAt, FormatUtils.DateFormatStyle.DashedYearMonthDay), FormatUtils.DateFormatStyle.ShortMonthTitleDayYear);
		} else {
			// With no updated_at value this returns the null field itself, so callers get null
			// rather than an empty string.
			return getUpdatedAt();
		}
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

	public Integer getPositiveVoteCount() {
		return positiveVoteCount;
	}

	public String getRating() {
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

	public Integer getTotalVoteCount() {
		return totalVoteCount;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setIdentifier(Integer anIdentifier) {
		identifier = anIdentifier;
	}

	public void setIsPurchased(Boolean aPurchased) {
		isPurchased = aPurchased;
	}

	public void setIsSampled(Boolean aSampled) {
		isSampled = aSampled;
	}

	public void setPositiveVoteCount(Integer aPositiveCount) {
		positiveVoteCount = aPositiveCount;
	}

	public void setRating(String aRating) {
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

	public void setTotalVoteCount(Integer aTotalCount) {
		totalVoteCount = aTotalCount;
	}

	public void setUpdatedAt(String anUpdatedAt) {
		updatedAt = anUpdatedAt;
	}
}
