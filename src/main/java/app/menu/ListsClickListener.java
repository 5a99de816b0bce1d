/*
 * Shows the signed-in user's lists. When "Lists" was not already the active menu item, it logs an
 * analytics event, resets navigation to a new ListsFragment and sets the screen title from the
 * menu key's localized title.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.general.MenuKeyStrings;

import com.calvitec.calvitec.controllers.EventTracker;
import java.util.HashMap;
import app.shop.ListsFragment;

public class ListsClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;

	public ListsClickListener(final MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public void onClick(View view) {
		if (!menuFragment.setActiveItem("Lists", true)) {
			EventTracker.logLocalyticsEvent(R.string.localytics_event_user_lists_viewed, "view_all", "lists", new HashMap<String, String>());
			menuFragment.getNavigationActivity().resetToRoot(new ListsFragment());
			menuFragment.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(menuFragment.getResources(), "Lists"));
		}
	}
}
