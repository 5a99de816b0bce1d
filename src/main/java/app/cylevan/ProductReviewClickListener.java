/*
 * Opens the review modal for one product row of a BoxDetailFragment. It records the row view and
 * its position on the fragment and logs a review-started event, including whether the product id
 * is already in the feedback status holder. It then builds a ReviewFragment from the item's list
 * image URL, id, title, rating text and review count, and shows it under the "modal.review" tag.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.product.BBXProductItem;

import app.api.FeedbackStatusHolder;
import app.shop.ReviewFragment;

public class ProductReviewClickListener implements View.OnClickListener {
    public final BoxDetailFragment owner;
    public final View view;
    public final BBXProductItem item;
    public final int position;

    public ProductReviewClickListener(final BoxDetailFragment parent, final View view, final int position, final BBXProductItem item) {
        super();
        this.owner = parent;
        this.view = view;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        // The row is recorded before the modal opens, on the same fragment that is passed to
        // ReviewFragment.newInstance.
        this.owner.pendingClickView = this.view;
        this.owner.pendingClickPosition = this.position;
        EventTracker.logProductReviewStarted(this.item.getProductId(), this.item.getTitle(), FeedbackStatusHolder.getInstance()
                .containsSampleId(this.item.getProductId()));
        ReviewFragment f = ReviewFragment.newInstance(this.item.getImages().getBoxListImage().getUrl(),
                this.item.getProductId(),
                this.item.getTitle(),
                this.item.getRating().toString(),
                this.item.getReviewCount(),
                this.owner);
        this.owner.getNavigationActivity().showFragment(f, "modal.review");
    }
}
