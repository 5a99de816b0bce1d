/*
 * Shows the screen that closes the profile flow: a welcome-offer banner and texts, with colors and
 * background chosen by the vertical code and the promo parts hidden in two regions. verticalCode
 * must be set before onCreateView runs, since the view reads it at once; it is kept across
 * recreation through the saved-state bundle. The view slides up from below when created and back
 * down in animateOut. The done button closes this screen and then routes to the discover deep
 * link.
 */
package app.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import animation.AnimationHelper;
import app.api.DeepLinkRouter;
import app.ui.ActionFragment;
import com.calvitec.calvitec.controllers.Region;

public class ProfileCompleteFragment extends ActionFragment {

	/**
	 * Duration shared by the slide-in and slide-out, so both take 300 ms.
	 */
	private static final int slideInMs = 300;
	public View rootView;
	/**
	 * Only the exact value "women" gives women styling; any other non-null value gets the men
	 * colors and background.
	 */
	public String verticalCode;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Key must match the one written in onSaveInstanceState, or the code is lost after
			// recreation.
			verticalCode = savedInstanceState.getString("profile.complete.verticalCode");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile_complete, container, false);
		this.rootView = rootView;
		
		// Check if this is a woman's vertical
		final boolean isWomen = verticalCode.equals("women");
		
		// Hardcoded countries
		final boolean isPromoHidden = Region.isSpain() || Region.isUk();
		
		// Banner
		String bannerColor = isWomen ? "#A91E5B" : "#23334C";
		TextView completeBanner = ((TextView)rootView.findViewById(R.id.complete_banner));
		completeBanner.setBackgroundColor(Color.parseColor(bannerColor));
		
		// Clear the banner text when the promo is hidden
		if (isPromoHidden) {
			// The banner keeps its color but shows no text in the hidden-promo regions.
			completeBanner.setText("");
		}
		
		// Fill in offer
		TextView offerText = ((TextView)rootView.findViewById(R.id.offer));
		offerText.setText(getStringSafe(R.string.welcome_offer_discount));
		
		// Fill in description
		TextView descrText = ((TextView)rootView.findViewById(R.id.description));
		descrText.setText(getStringSafe(R.string.welcome_offer_discount_application));
		
		// Fill in body
		TextView bodyText = ((TextView)rootView.findViewById(R.id.body));
		bodyText.setText(getStringSafe(R.string.welcome_offer_promo_instructions));
		
		// Fill in promo
		String promoColor = isWomen ? "#B92E6B" : "#33435C";
		TextView promoText = (TextView)rootView.findViewById(R.id.promo);
		promoText.setBackgroundColor(Color.parseColor(promoColor));
		promoText.setText(getStringSafe(R.string.welcome_offer_promo_code));
		
		// Hide the promo for these countries
		if (isPromoHidden) {
			// GONE removes the promo from layout, so the views around it close the gap instead of
			// leaving empty space.
			promoText.setVisibility(View.GONE);
		}
		
		// Background
		rootView.setBackgroundResource(isWomen ? R.drawable.profile_women_background : R.drawable.profile_men_background);
		
		// Done button
		Button done = (Button) rootView.findViewById(R.id.done_button);
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back is pressed first to dismiss this screen, then the deep link opens discover
				// from the navigation activity.
				getActivity().onBackPressed();
				
				// Navigate to discover
				DeepLinkRouter.navigateToDeepLink(
					getNavigationActivity(),
					"calvitec://view/discover",
					false, false
				);
			}
		});

		// Larger offer text when the promo is hidden
		if (isPromoHidden) {
			// With the single-argument setTextSize the 30 is in sp, so it scales with the user's
			// font setting.
			offerText.setTextSize(30);
		}
		
		// Simple slide in
		AnimationHelper.translate(rootView, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, slideInMs, null);
		
		// The slide-in started just above begins one main-container height below and ends at rest
		// over slideInMs; the view is returned while it runs.
		return rootView;
	}
	
	@Override public void animateOut(final Runnable callback) {
		// Reverse of the slide-in: from rest down by the container height; the callback is handed
		// to AnimationHelper for the caller's next step.
		AnimationHelper.translate(rootView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), slideInMs, callback);
	}
	
	@Override public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Written so onCreate can restore the vertical after the fragment is recreated.
		savedInstanceState.putString("profile.complete.verticalCode", verticalCode);
	}

}
