/*
 * Opens the account dashboard from the side menu. A click marks "Account" active and closes the
 * menu. Only when that item was not already active does it log an analytics view event and reset
 * navigation to a new dashboard fragment.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.EventTracker;

import java.util.HashMap;

import app.account.settings.AccountDashboardFragment;

public class AccountClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;

	public AccountClickListener(final MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public void onClick(View view) {
		if (!menuFragment.setActiveItem("Account", true)) {
			NavigationActivity navActivity = menuFragment.getNavigationActivity();
			EventTracker.logLocalyticsEvent(R.string.localytics_event_account_dashboard_viewed,
					"view", "account_dashboard", new HashMap<String, String>());
			navActivity.resetToRoot(new AccountDashboardFragment());
		}
	}
}
