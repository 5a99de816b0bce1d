/*
 * Opens the product's reviews fragment when the reviews section is clicked. It copies the product
 * id and product into a new ProductReviewsFragment, pushes it, sets the action bar title and logs
 * a local event.
 */
package app.shop;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.EventTracker;

import validation.IdValidator;

import java.util.HashMap;

// click listener for the reviews section to go see all reviews
public class ReviewsClickListener implements View.OnClickListener {
	public final ProductFragment fragment;

	public ReviewsClickListener(ProductFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onClick(View v) {
		NavigationActivity nav = fragment.getNavigationActivity();
		ProductReviewsFragment reviewsFragment = new ProductReviewsFragment();
		reviewsFragment.productId = fragment.product.getProductId();
		// Both the id and the whole product object are handed to the reviews fragment before it is
		// pushed.
		reviewsFragment.product = fragment.product;
		nav.pushPrimaryFragment(reviewsFragment);
		fragment.getNavigationActivity().setActionBarTitle(fragment.getResources().getString(R.string.reviews_capitalized));
		Integer productId = fragment.product.getProductId();
		String productName = fragment.product.getTitle();

		// log local event
		if (IdValidator.isValid(productId)) {
			HashMap<String,String> eventArguments = new HashMap<>();
			eventArguments.put("id", String.valueOf(productId));
			eventArguments.put("name", productName == null ? "None" : productName);
			EventTracker.logLocalyticsEvent(R.string.localytics_event_product_reviews_read,"review_read", "pdp", eventArguments);
		}
	}
}
