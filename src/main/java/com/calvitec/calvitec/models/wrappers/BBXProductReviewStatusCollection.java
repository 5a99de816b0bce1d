/*
 * Wraps the "reviews" array as a list of review statuses. The public field, the getter and the
 * setter share one list reference, which stays null when absent.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.reviews.BBXProductReviewStatus;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductReviewStatusCollection {

    @SerializedName("reviews")
    public ArrayList<BBXProductReviewStatus> mReviews;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXProductReviewStatus> getReviews() {

        return mReviews;
    }

    public void setReviews(ArrayList<BBXProductReviewStatus> reviews) {

        this.mReviews = reviews;
    }
}
