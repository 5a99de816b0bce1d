/*
 * Routes the Subscribe item unless it was already active. US users get a subscription picker and
 * other regions get subscription content opened with "women", each as the new navigation root. The
 * screen title is then set from the localized menu key.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.general.MenuKeyStrings;

import app.subs.SubsContentFragment;
import app.subs.SubsPickerFragment;

public class SubscribeClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;

	public SubscribeClickListener(final MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public void onClick(View view) {
		if (!menuFragment.setActiveItem("Subscribe", true)) {
			if (Region.isUs()) {
				menuFragment.getNavigationActivity().resetToRoot(new SubsPickerFragment());
			} else {
				menuFragment.getNavigationActivity().resetToRoot(SubsContentFragment.newInstance("women"));
			}
			
			menuFragment.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(menuFragment.getResources(), "Subscribe"));
		}
	}
}
