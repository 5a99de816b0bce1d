/*
 * Opens the Discover screen as the new navigation root, with its menu title. Nothing happens when
 * setActiveItem("Discover", true) returns true.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.models.general.MenuKeyStrings;

import app.discover.DiscoverFragment;

public class DiscoverClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public DiscoverClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.setActiveItem("Discover", true)) {
            // resetToRoot replaces the current screen stack rather than pushing on top of it.
            fragment.getNavigationActivity().resetToRoot(new DiscoverFragment());
            fragment.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(fragment.getResources(), "Discover"));
        }
    }
}
