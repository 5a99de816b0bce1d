/*
 * On success, casts the response to a review-status collection and requires a non-null owner; on
 * failure, does nothing.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.wrappers.BBXProductReviewStatusCollection;

import java.util.Objects;

import retrofit2.Response;

public class ReviewStatusCallback extends ApiCallback {

    public final BoxProductCollector owner;

    public ReviewStatusCallback(BoxProductCollector owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object data, Response response) {
        // A mismatched data type throws ClassCastException before the owner check.
        BBXProductReviewStatusCollection collection = (BBXProductReviewStatusCollection) data;
        // Throws NullPointerException when the callback was built with a null owner.
        Objects.requireNonNull(owner);
    }

    @Override
    public void failure(ApiError apiError) {

    }
}
