/*
 * Opens the product review modal for one feed item on the order detail screen. The click records
 * the tapped row and position on the fragment, logs a review-started event, then builds a
 * ReviewFragment from the item's image, id, name, rating and review count, with the order detail
 * fragment passed in.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.feed.BBXFeedItem;

import app.api.FeedbackStatusHolder;
import app.shop.ReviewFragment;

public class FeedItemReviewClickListener implements View.OnClickListener {
    public final int position;
    public final BBXFeedItem feedItem;
    public final View view;
    public final OrderDetailFragment fragment;

    public FeedItemReviewClickListener(OrderDetailFragment fragment, View view, int position, BBXFeedItem feedItem) {

        this.fragment = fragment;
        this.view = view;
        this.position = position;
        this.feedItem = feedItem;
    }

    @Override
    public void onClick(View v) {
        fragment.rowView = view;
        fragment.updateIndex = position;

        // The third tracker argument is true when the feedback status holder already contains this
        // product id as a sample.
        EventTracker.logProductReviewStarted(feedItem.getIdentifier(), feedItem.getName(), FeedbackStatusHolder.getInstance().containsSampleId(feedItem.getIdentifier()));
        String imageUrl = feedItem.getImage().getUrl();
        Integer productId = feedItem.getIdentifier();
        String productName = feedItem.getName();
        String productGrade = feedItem.getRating();
        Integer reviewCount = feedItem.getReviewCount();

        ReviewFragment reviewFragment = ReviewFragment.newInstance(imageUrl, productId,
                productName, productGrade, reviewCount,
                fragment);
        fragment.getNavigationActivity().showFragment(reviewFragment, "modal.review");
    }
}
