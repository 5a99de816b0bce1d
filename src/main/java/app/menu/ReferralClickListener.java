/*
 * Opens the referral screen as the new navigation root, with its menu title. Before doing so it
 * logs a referral page view for the menu, unless setActiveItem("Raf", true) returns true.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.referrals.ReferralHistory;

import app.api.ReferralState;
import app.shop.ReferralFragment;

public class ReferralClickListener implements View.OnClickListener {

	public final MenuFragment fragment;

	public ReferralClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.setActiveItem("Raf", true)) {
			ReferralHistory history = ReferralState.referralHistory;
			// Logs the total points awarded, or 0 when no referral history has been loaded yet,
			// with "menu" as the source.
			EventTracker.logRafPageViewed(history != null ? history.getTotalPointsAwarded().intValue() : 0, "menu");
			fragment.getNavigationActivity().resetToRoot(new ReferralFragment());
			fragment.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(fragment.getResources(), "Raf"));
		}
	}
}
