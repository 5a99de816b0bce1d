/*
 * Describes a review's author as Gson maps it from JSON: nickname, join date, review count and a
 * list of attribute maps.
 */
package com.calvitec.calvitec.models.reviews;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class BBXProductReviewer {

	/**
	 * The join date stays raw text; nothing here parses or formats it.
	 */
	@SerializedName("date_joined")
	private String dateJoinedString;

	@SerializedName("nickname")
	private String nickname;

	@SerializedName("review_count")
	private Integer reviewCount;

	/**
	 * Each list entry is a string-to-string map; no keys are fixed or checked here. The list is
	 * returned and replaced by reference.
	 */
	@SerializedName("attributes")
	private ArrayList<HashMap<String, String>> reviewerAttributes;

	public String getDateJoinedString() {
		return dateJoinedString;
	}

	public void setDateJoinedString(String aDateString) {
		this.dateJoinedString = aDateString;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String aNickname) {
		this.nickname = aNickname;
	}

	public Integer getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(Integer aReviewCount) {
		this.reviewCount = aReviewCount;
	}

	public ArrayList<HashMap<String, String>> getReviewerAttributes() {
		return reviewerAttributes;
	}

	public void setReviewerAttributes(ArrayList<HashMap<String, String>> aReviewerAttributes) {
		this.reviewerAttributes = aReviewerAttributes;
	}

}
