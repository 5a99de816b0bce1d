/*
 * On success, stores the review statuses from the response in the holder and sets reviewedIds to a
 * new empty list. A null response or a failure leaves the holder unchanged.
 */
package app.api;

import com.calvitec.calvitec.models.wrappers.BBXProductReviewStatusCollection;
import network.ApiCallback;
import network.ApiError;

import java.util.ArrayList;

public class ReviewStatusCallback2 extends ApiCallback {
    public final FeedbackStatusHolder holder;

    public ReviewStatusCallback2(FeedbackStatusHolder holder) {
        super();

        this.holder = holder;
    }

    @Override
    public void failure(ApiError error) {
        // empty
    }

    @Override
    public void success(Object response, retrofit2.Response ignore) {
        BBXProductReviewStatusCollection reviews =
                (BBXProductReviewStatusCollection) response;

        if (reviews != null) {
            this.holder.reviewStatuses = reviews.getReviews();
            this.holder.reviewedIds = new ArrayList<>();
        }
    }
}
