/*
 * Carries one page of product reviews as Gson maps it: the page number, page size, total review
 * count and that page's BBXProductReview objects.
 */
package com.calvitec.calvitec.models.reviews;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductReviewSublist {

	@SerializedName("page")
	private Integer page;

	/**
	 * The list is stored and returned by reference, so later changes to it are visible through
	 * this object.
	 */
	@SerializedName("page_reviews")
	private ArrayList<BBXProductReview> pageReviews;

	@SerializedName("page_size")
	private Integer pageSize;

	/**
	 * reviewCount is stored on its own and never checked against pageReviews' size.
	 */
	@SerializedName("review_count")
	private Integer reviewCount;

	public Integer getPage() {
		return page;
	}

	public ArrayList<BBXProductReview> getPageReviews() {
		return pageReviews;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getReviewCount() {
		return reviewCount;
	}

	public void setPage(Integer aPage) {
		page = aPage;
	}

	public void setPageReviews(ArrayList<BBXProductReview> aReviews) {
		pageReviews = aReviews;
	}

	public void setPageSize(Integer aSize) {
		pageSize = aSize;
	}

	public void setReviewCount(Integer aReviewCount) {
		reviewCount = aReviewCount;
	}
}
