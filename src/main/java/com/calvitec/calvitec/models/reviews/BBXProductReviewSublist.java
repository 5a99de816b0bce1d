package com.calvitec.calvitec.models.reviews;

import java.util.ArrayList;

import y9.b_2;

/**
 * One page of reviews with its paging values. Every field is boxed and may be null.
 */
public class BBXProductReviewSublist {

	@b_2("page")
	private Integer page;

	@b_2("page_reviews")
	private ArrayList<BBXProductReview> pageReviews;

	@b_2("page_size")
	private Integer pageSize;

	@b_2("review_count")
	private Integer reviewCount;

	public Integer getPage() {
		return page;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object.
	 */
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
