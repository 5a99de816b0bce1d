/*
 * Handles the server's answer to a written product review. Failure shows the back button again,
 * removes the loading card and shows a generic error modal. Success records the product id as
 * reviewed, hides the close button, logs the submission and shows the thank-you card.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.reviews.BBXProductReviewInfo;

import java.util.ArrayList;

import app.api.FeedbackStatusHolder;
import app.helpers.ChallengeLauncher;
import retrofit2.Response;

public class ReviewSubmitCallback extends ApiCallback {
    public final ReviewFragment fragment;

    public ReviewSubmitCallback(ReviewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        fragment.backButton.setVisibility(View.VISIBLE);
        fragment.rootLayout.removeView(fragment.loadingLayout);
        fragment.loadingLayout = null;

        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }

    @Override
    public void success(Object o, Response response) {
        BBXProductReviewInfo reviewSubmissionMinimal = (BBXProductReviewInfo) o;

        try{
            FeedbackStatusHolder holder = FeedbackStatusHolder.getInstance();
            Integer productId= fragment.productId;
            ArrayList<Integer> productIds = holder.reviewedIds;

            // The id is appended only when both the shared list and the id exist, with no check
            // for an existing entry.
            if(productIds != null && productId != null){
                productIds.add(productId);
            }

            fragment.closeButton.setVisibility(View.GONE);
            EventTracker.logProductReviewSubmitted(fragment.productId, fragment.productName, false, FeedbackStatusHolder.getInstance().containsSampleId(fragment.productId));
            ReviewFragment.showThankYou(fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
