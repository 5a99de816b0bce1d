package com.calvitec.calvitec.models.reviews;

import com.calvitec.calvitec.controllers.FormatUtils;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Review model with primitive fields: an unset id, count or rating reads as 0 and an unset flag
 * reads as false, never null. The reviewer is held only as a nickname, not as a
 * BBXProductReviewer.
 */
public class BBXProductReviewV2 {

	@SerializedName("id")
	private long identifier;

	@SerializedName("purchased")
	private boolean isPurchased;

	@SerializedName("sampled")
	private boolean isSampled;

	@SerializedName("positive_votes")
	private int positiveVoteCount;

	@SerializedName("rating")
	private double rating;

	@SerializedName("review_text")
	private String reviewText;

	@SerializedName("nickname")
	private String reviewerNickname;

	@SerializedName("title")
	private String title;

	@SerializedName("votes")
	private int totalVoteCount;

	@SerializedName("updated_at")
	private Date updatedAt;

	/**
	 * Fields keep their zero and false defaults until set.
	 */
	public BBXProductReviewV2() {

	}

	/**
	 * Review display date.
	 *
	 * @return String representing the display string for the review date, or an empty string if there is none
	 */
	public String getDisplayDate() {
		// Formats the stored Date directly in dashed year-month-day style. That is the same style
		// BBXProductReview parses its input from, not the short month-title style it outputs.
		if (updatedAt != null) {
			return FormatUtils.formatDate(updatedAt, FormatUtils.DateFormatStyle.DashedYearMonthDay);
		} else {
			return "";
		}
	}

	/**
	 * The identifier for the review.
	 *
	 * @return long  Identifier for the review.
	 */
	public long getIdentifier() {
		return identifier;
	}

	/**
	 * The number of users who voted positive for this review.
	 *
	 * @return int  Number of users voting that the review is positive.
	 */
	public int getPositiveVoteCount() {
		return positiveVoteCount;
	}

	/**
	 * The star rating for the review.
	 *
	 * @return double  The rating for the review.
	 */
	public double getRating() {
		return rating;
	}

	/**
	 * The text of the review.
	 *
	 * @return String The review text.
	 */
	public String getReviewText() {
		return reviewText;
	}

	/**
	 * The nickname of the user who wrote the review.
	 *
	 * @return String The nickname of the review author.
	 */
	public String getReviewerNickname() {
		return reviewerNickname;
	}

	/**
	 * The title for the review.
	 *
	 * @return String The title for the review.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The total number of votes on this review.
	 *
	 * @return int The vote count for this review.
	 */
	public int getTotalVoteCount() {
		return totalVoteCount;
	}

	/**
	 * The last updated date of the review.
	 *
	 * @return Date The last updated date of the review.
	 */
	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Whether or not the user who wrote this review purchased the product.
	 *
	 * @return boolean  Whether or not the user who wrote the review purchased the product.
	 */
	public boolean isPurchased() {
		return isPurchased;
	}

	/**
	 * Whether or not the user who wrote this review received samples of this product.
	 *
	 * @return boolean  Whether or not the user who wrote the review received samples of this product.
	 */
	public boolean isSampled() {
		return isSampled;
	}

	public void setIdentifier(long anIdentifier) {
		identifier = anIdentifier;
	}

	public void setPositiveVoteCount(int aPositiveVoteCount) {
		positiveVoteCount = aPositiveVoteCount;
	}

	/**
	 * The flag setters drop the "is" prefix that the fields and getters use.
	 */
	public void setPurchased(boolean aPurchased) {
		isPurchased = aPurchased;
	}

	public void setRating(double aRating) {
		rating = aRating;
	}

	public void setReviewText(String aReviewText) {
		reviewText = aReviewText;
	}

	public void setReviewerNickname(String aReviewerNickname) {
		reviewerNickname = aReviewerNickname;
	}

	public void setSampled(boolean aSampled) {
		isSampled = aSampled;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public void setTotalVoteCount(int aTotalVoteCount) {
		totalVoteCount = aTotalVoteCount;
	}

	public void setUpdatedAt(Date anUpdatedAt) {
		updatedAt = anUpdatedAt;
	}
}
