/*
 * Opens the region's privacy policy page. It closes the menu directly instead of via
 * setActiveItem, so the highlighted item stays unchanged. It then logs a help-section view, pushes
 * the page onto the primary stack and sets its localized title.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;

public class PrivacyClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;

	public PrivacyClickListener(final MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public void onClick(View view) {
		menuFragment.getNavigationActivity().mainContainer.closeMenu();
		EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypePrivacyPolicy);
		menuFragment.getNavigationActivity().pushPrimaryTitled(Region.getPrivacyUrl());
		menuFragment.getNavigationActivity().setScreenTitle(menuFragment.getResources().getString(R.string.privacy_policy_capitalized));
	}
}
