/*
 * Handles the result of one page load of product reviews, and acts only while the fragment still
 * has a host activity. Both outcomes hide the loading view. Success appends the page's reviews,
 * advances nextPage and refreshes the adapter, while failure shows a general error.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.reviews.BBXProductV2ReviewSublist;
import retrofit2.Response;

public class ReviewsCallback extends ApiCallback {
    public final ProductReviewsFragment fragment;

    public ReviewsCallback(ProductReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(final ApiError error) {
        if (fragment.getHostActivity() != null) {
            fragment.loadingView.setVisibility(View.GONE);
            fragment.showError(R.string.general_error_title, R.string.load_error_body);
        }
    }

    @Override
    public void success(Object object, Response response) {
        final BBXProductV2ReviewSublist reviews = (BBXProductV2ReviewSublist) object;
        if (fragment.getHostActivity() != null) {
            fragment.loadingView.setVisibility(View.GONE);
            fragment.reviews.addAll(reviews.getReviews());
            // nextPage advances only on success, so after a failure it still names the same page.
            fragment.nextPage++;
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
