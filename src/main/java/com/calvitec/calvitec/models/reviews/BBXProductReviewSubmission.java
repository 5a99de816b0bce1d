package com.calvitec.calvitec.models.reviews;

import com.google.gson.annotations.SerializedName;

/** Model class representing information about submitting a product review. */
public class BBXProductReviewSubmission {
	@SerializedName("nickname")
	private String mNickname;

	/**
	 * The rating is an Integer here, while the review models read ratings as String, Float or
	 * double.
	 */
	@SerializedName("rating")
	private Integer mRating;

	@SerializedName("review_count")
	private Integer mReviewCount;

	@SerializedName("review_text")
	private String mReviewText;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("vertical_id")
	private Integer mVerticalIdentifier;

	/**
	 * Sets every field except the review count, which stays null until setReviewCount is called.
	 */
	public BBXProductReviewSubmission(String aTitle, String aNickname, Integer aRating, Integer aVerticalIdentifier, String aReviewText) {

		mTitle = aTitle;
		mNickname = aNickname;
		mRating = aRating;
		mVerticalIdentifier = aVerticalIdentifier;
		mReviewText = aReviewText;
	}

	/** The nickname of the user submitting the review. */
	public String getNickname() {
		return mNickname;
	}

	/** The rating for the review. */
	public Integer getRating() {
		return mRating;
	}

	/** The number of reviews. */
	public Integer getReviewCount() {
		return mReviewCount;
	}

	/** The text of the review. */
	public String getReviewText() {
		return mReviewText;
	}

	/** The title of the review. */
	public String getTitle() {
		return mTitle;
	}

	/** The vertical identifier for the review. */
	public Integer getVerticalIdentifier() {
		return mVerticalIdentifier;
	}

	public void setNickname(String aNickname) {
		mNickname = aNickname;
	}

	public void setRating(Integer aRating) {
		mRating = aRating;
	}

	public void setReviewCount(Integer aReviewCount) {
		mReviewCount = aReviewCount;
	}

	public void setReviewText(String aReviewText) {
		mReviewText = aReviewText;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public void setVerticalIdentifier(Integer aVerticalIdentifier) {
		mVerticalIdentifier = aVerticalIdentifier;
	}
}
