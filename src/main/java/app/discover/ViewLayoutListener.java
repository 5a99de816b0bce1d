/*
 * Finishes a product grid's setup once its description has been laid out, adding the description's
 * measured height to the banner height.
 */
package app.discover;

import android.view.ViewTreeObserver;

public class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ProductGridFragment owner;

    public ViewLayoutListener(ProductGridFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.bannerHeight += this.owner.descriptionContainer.getMeasuredHeight();
        // The listener is removed after its first call; left registered, it would add the height
        // again on every later layout pass.
        this.owner.descriptionContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.owner.gridView.setAdapter(this.owner.gridAdapter);

        // The saved first visible position is restored only after the adapter is attached, and a
        // position of 0 is left alone.
        if (this.owner.firstVisiblePosition > 0) {
            this.owner.gridView.setSelection(this.owner.firstVisiblePosition);
        }
    }
}
