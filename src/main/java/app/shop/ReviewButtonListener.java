/*
 * Click handler for the write-review button that holds the owning screen and the product details
 * captured by setupWriteButton. On click it builds a ReviewDialogCallback. If the user is signed
 * out it asks that callback to request login; otherwise it calls onAuthSuccess directly.
 */
package app.shop;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;

public class ReviewButtonListener implements View.OnClickListener {
    public final ProductReviewsFragment fragment;
    public final int productId;
    public final String title;
    public final String imageUrl;
    public final String rating;
    public final int reviewCount;

    public ReviewButtonListener(ProductReviewsFragment parent, int productId, String title, String imageUrl, String rating, int reviewCount) {
        this.fragment = parent;
        this.productId = productId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.rating = rating;
        this.reviewCount = reviewCount;
    }

    @Override
    public void onClick(View v) {
        NavigationActivity navigationActivity = fragment.getNavigationActivity();
        ReviewDialogCallback callback = new ReviewDialogCallback(this);
        if (!navigationActivity.isSignedIn()) {
            callback.requestLogin();
        } else {
            //skip login flow
            callback.onAuthSuccess();
        }
    }
}
