package com.calvitec.calvitec.models.reviews;

import com.google.gson.annotations.SerializedName;

/**
 * Model class representing the moderation status of a product review.
 */
public class BBXProductReviewStatus {
	@SerializedName("moderation_status")
	private String mModerationStatus;

	@SerializedName("product_id")
	private Integer mProductIdentifier;

	@SerializedName("rating")
	private Float mRating;

	/**
	 * "id" fills the review identifier and "product_id" fills the product identifier, so the two
	 * must not be swapped.
	 */
	@SerializedName("id")
	private Integer mReviewIdentifier;


	/**
	 * Leaves all four fields null until their setters are called.
	 */
	public BBXProductReviewStatus() {

	}

	/**
	 * The moderation status for the review.
	 *
	 * @return String representing the moderation status for the review.
	 */
	public String getModerationStatus() {
		return mModerationStatus;
	}

	/**
	 * The productIdentifier for the product the review is associated with.
	 *
	 * @return Integer the productIdentifier.
	 */
	public Integer getProductIdentifier() {
		return mProductIdentifier;
	}

	/**
	 * The rating for the review.
	 *
	 * @return Float  The rating for the review.
	 */
	public Float getRating() {
		return mRating;
	}

	/**
	 * The identifier for the review.
	 *
	 * @return Integer  Identifier for the review.
	 */
	public Integer getReviewIdentifier() {
		return mReviewIdentifier;
	}

	public void setModerationStatus(String aModerationStatus) {
		mModerationStatus = aModerationStatus;
	}

	public void setProductIdentifier(Integer aProductIdentifier) {
		mProductIdentifier = aProductIdentifier;
	}

	public void setRating(Float aRating) {
		mRating = aRating;
	}

	public void setReviewIdentifier(Integer aReviewIdentifier) {
		mReviewIdentifier = aReviewIdentifier;
	}
}
