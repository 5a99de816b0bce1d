/*
 * Shows a paginated list of product reviews with a button for writing one. onCreate restores the
 * product id, binds an adapter over the reviews list and requests page 1 with ten reviews per
 * page. On success the reviews are appended, nextPage advances and the adapter is notified.
 * onScroll requests the following page whenever a new bottom of the list becomes visible, sending
 * the results to ReviewsCallback. refreshReviewState uses the signed-in state and the
 * FeedbackStatusHolder flags to decide whether the button offers writing a review, reports an
 * existing review, or is hidden.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.reviews.BBXProductReviewV2;
import com.calvitec.calvitec.models.reviews.BBXProductV2ReviewSublist;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.RatingView;

import java.util.ArrayList;

import animation.ThemeColors;
import app.api.FeedbackStatusHolder;
import app.helpers.ChallengeLauncher;
import app.ui.BaseActivity;
import retrofit2.Response;

public class ProductReviewsFragment extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Id of the product whose reviews are loaded; it is restored from saved state under the key
     * "productId" and written back in onSaveInstanceState.
     */
    public int productId;

    public static final int DEFAULT_INDEX = 0;

    public ReviewAdapter adapter;
    /**
     * Backing list shared with the adapter; the callbacks append to it and then notify the
     * adapter, so it must stay the same instance that was passed to ReviewAdapter.
     */
    public ArrayList<BBXProductReviewV2> reviews;
    /**
     * Page number for the next request; it starts at 1 and is incremented after the first page
     * arrives.
     */
    public int nextPage = 1;
    public BBXButton reviewButton;
    /**
     * Sticky flag: each refresh ORs in the new result, so once it becomes true, refreshReviewState
     * never sets it back to false.
     */
    public boolean alreadyReviewed;
    public TextView emptyText;

    public ProductApi productApi;
    public RelativeLayout loadingView;
    public Product product;

    /**
     * Row count at which a page request was last triggered; onScroll compares against it so that
     * the same bottom position does not start a second request.
     */
    public int lastScrollEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            productId = savedInstanceState.getInt("productId");
        }

        reviews = new ArrayList<BBXProductReviewV2>();
        adapter = new ReviewAdapter(reviews);
        setListAdapter(adapter);

        productApi = ApiFactory.createProductApi();

        getNavigationActivity().showPrimaryScreen(getResources().getString(R.string.reviews_loading_subtitle));

        // Requests page nextPage, which is 1 here, with a page size of 10. Both callbacks check
        // getActivity() so that a response arriving after the screen is detached does not touch
        // the UI.
        productApi.getProductReviewSublistV2(this.productId, nextPage, 10).enqueue(new ApiCallback<BBXProductV2ReviewSublist>() {
            @Override
            public void failure(ApiError error) {
                if(getActivity() != null) {
                    getNavigationActivity().finishOrDefer();
                    showError(R.string.general_error_title, R.string.load_error_body);
                }
            }

            @Override
            public void success(BBXProductV2ReviewSublist body, Response response) {
                if(getActivity() != null) {
                    getNavigationActivity().finishOrDefer();

                    // Appending and then incrementing nextPage means the first scroll-triggered
                    // request asks for page 2.
                    reviews.addAll(body.getReviews());
                    nextPage++;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout)
                inflater.inflate(R.layout.fragment_reviews_list, container, false);
        loadingView = (RelativeLayout) layout.findViewById(R.id.spinner_loading_view);
        loadingView.setVisibility(View.GONE);
        reviewButton = (BBXButton) layout.findViewById(R.id.review_button);
        reviewButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        emptyText = (TextView) layout.findViewById(R.id.empty_text);
        // The empty-state text stays visible unless a product is set and it reports at least one
        // review.
        if (product != null && product.getReviewCount() > 0) {
            emptyText.setVisibility(View.GONE);
        }
        refreshReviewState(false);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        getListView().setOnScrollListener(this);

        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getNavigationActivity().handleVolumeKey(event.getAction());
            }
        });

        ((ReviewAdapter) getListAdapter()).notifyDataSetChanged();
        getNavigationActivity().refreshNotificationDot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("productId", productId);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (view.getId() == android.R.id.list) {
            // Example: with the first visible row at 5, 10 rows visible and 15 in total, the end
            // is 15, which equals the total, so the last row is on screen.
            int currentScrollEnd = firstVisibleItem + visibleItemCount;
            // The lastScrollEnd check keeps repeated onScroll calls at the same bottom position
            // from each firing a request. Once a new page grows totalItemCount, the next bottom
            // position differs and fires again.
            if (currentScrollEnd == totalItemCount && lastScrollEnd != currentScrollEnd) {
                loadingView.setVisibility(View.VISIBLE);
                // Later pages go to ReviewsCallback instead of the inline callback that handled
                // the first page.
                productApi.getProductReviewSublistV2(productId, nextPage, 10).enqueue(new ReviewsCallback(this));

                lastScrollEnd = currentScrollEnd;
            }
        }
    }

    @Override
    public void update() {
        // Refreshes the button without showing the already-reviewed warning modal.
        refreshReviewState(false);
    }

    public final void setupWriteButton(){
        reviewButton.setVisibility(View.VISIBLE);
        reviewButton.setText(getStringSafe(R.string.write_a_review).toUpperCase());
        // Product details are copied into final locals so the listener keeps the values present at
        // setup. With no product, a fallback title and image, rating "0.0" and count 0 are used.
        final int productIdInner = this.productId;
        final String titleInner = this.product == null ? "unknown" : this.product.getTitle();
        final String imageUrlInner = this.product == null ? "https://lh3.googleusercontent.com/2uTlPPzFwTDtnqZcF8DLGvG3pMFbbjAGSlmVbb-VOuB8dNZj6J2o3_DMnGS5TfsyZDo=w300" :  this.product.getPrimaryImage().getUrl();
        final String ratingInner = this.product == null ? "0.0" : String.valueOf(this.product.getRating());
        final int reviewCountInner = this.product == null ? 0 : this.product.getReviewCount();
        reviewButton.setOnClickListener(new ReviewButtonListener(this, productIdInner, titleInner, imageUrlInner, ratingInner, reviewCountInner));
    }

    public void refreshReviewState(boolean showReviewWarning) {

        FeedbackStatusHolder feedbackHelper = FeedbackStatusHolder.getInstance();
        boolean showFeedbackLink = feedbackHelper.canSubmitFeedback(productId);
        boolean alreadyGivenFeedback = feedbackHelper.hasFeedbackGiven(productId);
        // Java binds && tighter than ||, so this is true when the product was reviewed and no
        // feedback can be submitted, or whenever feedback was already given.
        boolean alreadyReviewedOrFeedbackIsAvailable = feedbackHelper.hasReviewed(productId) && !showFeedbackLink || alreadyGivenFeedback;
        alreadyReviewed = alreadyReviewed || alreadyReviewedOrFeedbackIsAvailable;
        // Reviewing is allowed if feedback can still be submitted, or if there is no prior review
        // and the product is either unknown or marked reviewable.
        boolean canReview = (feedbackHelper.canSubmitFeedback(productId)) || (!alreadyReviewed && (product == null || product.isReviewable()));
        // Signed-out users always get the write button, because ReviewButtonListener handles the
        // login step on click.
        if( !getNavigationActivity().isSignedIn() ) {
            setupWriteButton();
        } else if (alreadyReviewed) {
            //let them click, but not allow them to submit a review
            if( showReviewWarning ) {
                // The modal appears here only when the caller asks for it; the update path passes
                // false.
                ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.product_already_reviewed, R.string.product_already_reviewed_msg, null);
            }
            reviewButton.setVisibility(View.VISIBLE);
            reviewButton.setText(getStringSafe(R.string.reviewed_capitalized).toUpperCase());
            reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.product_already_reviewed, R.string.product_already_reviewed_msg, null);
                }
            });
        } else if (canReview) {
            setupWriteButton();
        } else {
            //hide
            reviewButton.setVisibility(View.GONE);
        }
    }

    public class ReviewAdapter extends ArrayAdapter<BBXProductReviewV2> {

        public ReviewAdapter(ArrayList<BBXProductReviewV2> reviews) {
            super(getActivity(), 0, reviews);
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes all review rows non-clickable and
            // non-selectable.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // If we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_review_snippet, null);
            }

            // Every field below is set on each call, so a recycled view never keeps text from the
            // review it showed before.
            BBXProductReviewV2 review = getItem(position);

            TextView dateText = (TextView) convertView.findViewById(R.id.review_date);
            dateText.setText(review.getDisplayDate());

            RatingView reviewRatingStars = (RatingView) convertView.findViewById(R.id.stars_layout);
            reviewRatingStars.setRating(review.getRating());

            TextView reviewTitle = (TextView) convertView.findViewById(R.id.review_title);
            reviewTitle.setText(review.getTitle());

            TextView reviewText = (TextView) convertView.findViewById(R.id.review_text);
            reviewText.setText(review.getReviewText());

            TextView reviewerNickname = (TextView) convertView.findViewById(R.id.reviewer_nickname);
            reviewerNickname.setText(review.getReviewerNickname());

            TextView helpfulnessTextView = (TextView) convertView
                    .findViewById(R.id.helpfulness_text);
            // The helpfulness line appears only when there are votes and at least one is positive;
            // for example, 3 positive of 5 fills the format string with "3" and "5".
            if (review.getTotalVoteCount() > 0 && review.getPositiveVoteCount() > 0
                    && review.getTotalVoteCount() > 0) {
                helpfulnessTextView.setVisibility(View.VISIBLE);
                helpfulnessTextView.setText(String.format(getStringSafe(R.string.x_of_x_found_helpful),
                        String.valueOf(review.getPositiveVoteCount()), String.valueOf(review.getTotalVoteCount())));
            } else {
                helpfulnessTextView.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

}
