/*
 * Starts product feedback for an item in the box collection. It logs the start event, then opens
 * the feedback modal with the item's box-list image URL, product id and title, the box's vertical
 * identifier and the fragment itself.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.product.BBXProductItem;

import app.shop.FeedbackFragment;

public class FeedbackClickListener implements View.OnClickListener {

    public final BBXProductItem item;
    public final BoxCollectionFragment.ProductItem option;
    public final BoxCollectionFragment fragment;

    public FeedbackClickListener(BoxCollectionFragment boxCollectionFragment, BBXProductItem item, BoxCollectionFragment.ProductItem option) {
        this.fragment = boxCollectionFragment;
        this.item = item;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        EventTracker.logProductFeedbackStarted(item.getProductId(), item.getTitle());

        // This chain has no null checks, so the item must carry images that include a box-list
        // image.
        String imageUrl = item.getImages().getBoxListImage().getUrl();
        Integer productId = item.getProductId();
        String boxTitle = item.getTitle();
        Integer boxId = this.option.box1.getVerticalIdentifier();
        FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(imageUrl, productId, boxTitle, boxId, fragment);
        fragment.getNavigationActivity().showFragment(feedbackFragment, "modal.feedback");
    }
}
