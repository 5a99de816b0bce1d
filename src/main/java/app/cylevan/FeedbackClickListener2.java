/*
 * Opens the feedback modal for one product row of BoxDetailFragment. It first stores the row view
 * and position in the fragment so that BoxDetailFragment.update can rebind that row later. It then
 * passes the row's list image URL, the product id, the title, the box's vertical identifier and
 * the fragment itself to FeedbackFragment.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.product.BBXProductItem;

import app.shop.FeedbackFragment;

public class FeedbackClickListener2 implements View.OnClickListener
{
    public final BoxDetailFragment fragment;
    public final View itemView;
    public final int position;
    public final BBXProductItem item;

    public FeedbackClickListener2(BoxDetailFragment fragment, View itemView, int position, BBXProductItem item) {
        this.fragment = fragment;
        this.itemView = itemView;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        fragment.pendingClickView = itemView;
        fragment.pendingClickPosition = position;
        EventTracker.logProductFeedbackStarted(item.getProductId(), item.getTitle());
        // Needs non-null images and list image; bindProductItem attaches this listener only after
        // checking both.
        String listImageUrl = item.getImages().getBoxListImage().getUrl();

        Integer pid = item.getProductId();
        String title = item.getTitle();
        Integer vertical = fragment.box.getVerticalIdentifier();
        FeedbackFragment modal = FeedbackFragment.newInstance(listImageUrl, pid, title, vertical, fragment);
        fragment.getNavigationActivity().showFragment(modal, "modal.feedback");
    }
}
