/*
 * Summarizes a set of BBXProductReviewV2 results with an average rating, a match count and three
 * breakdown maps. Unlike the other review models, it has no SerializedName annotations.
 */
package com.calvitec.calvitec.models.reviews;

import java.util.List;
import java.util.Map;

public class BBXProductV2ReviewSublist {

	/**
	 * The primitive double and int default to zero, so an unset value cannot be told apart from a
	 * real zero.
	 */
	private double averageRating;
	private int numberFound;
	/**
	 * The three raw Map fields give no compile-time key or value types, so callers must cast what
	 * they read.
	 */
	private Map purchased;
	private Map rating;
	private List<BBXProductReviewV2> reviews;
	private Map sampled;

	public double getAverageRating() {
		return averageRating;
	}

	public int getNumberFound() {
		return numberFound;
	}

	public Map getPurchased() {
		return purchased;
	}

	public Map getRating() {
		return rating;
	}

	public List<BBXProductReviewV2> getReviews() {
		return reviews;
	}

	public Map getSampled() {
		return sampled;
	}

	public void setAverageRating(double anAverageRating) {
		averageRating = anAverageRating;
	}

	public void setNumberFound(int aNumberFound) {
		numberFound = aNumberFound;
	}

	public void setPurchased(Map aPurchased) {
		purchased = aPurchased;
	}

	public void setRating(Map aRating) {
		rating = aRating;
	}

	public void setReviews(List<BBXProductReviewV2> aReviews) {
		reviews = aReviews;
	}

	public void setSampled(Map aSampled) {
		sampled = aSampled;
	}
}
