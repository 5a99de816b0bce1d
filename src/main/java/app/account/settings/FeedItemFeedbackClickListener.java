/*
 * Opens the product feedback modal for one feed item on the order detail screen. On click it
 * records the tapped row view and its position on the fragment, logs a feedback-started event,
 * gathers the image, id, name and the order box's vertical id, and shows a FeedbackFragment that
 * is handed the order detail fragment.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.feed.BBXFeedItem;

import app.shop.FeedbackFragment;

public class FeedItemFeedbackClickListener implements View.OnClickListener {

    public final int position;
    public final BBXFeedItem feedItem;
    public final View view;
    public final OrderDetailFragment fragment;

    public FeedItemFeedbackClickListener(OrderDetailFragment fragment, View view, int position, BBXFeedItem feedItem) {

        this.fragment = fragment;
        this.view = view;
        this.position = position;
        this.feedItem = feedItem;
    }

    @Override
    public void onClick(View v) {
        try {
            // Stored before the modal opens so the fragment knows which row and index the feedback
            // belongs to.
            fragment.rowView = view;
            fragment.updateIndex = position;
            EventTracker.logProductFeedbackStarted(feedItem.getIdentifier(), feedItem.getName());
            String imageUrl = feedItem.getImage().getUrl();
            Integer productId = feedItem.getIdentifier();
            String productName = feedItem.getName();
            Integer verticalId = fragment.historyItem.getBox().getVerticalIdentifier();

            FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(imageUrl, productId,
                    productName, verticalId,
                    fragment);
            fragment.getNavigationActivity().showFragment(feedbackFragment, "modal.feedback");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
