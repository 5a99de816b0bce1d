/*
 * Shows the region's terms and conditions page. It closes the side menu, logs a terms help view,
 * pushes the region's terms URL and sets the capitalized terms title.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;

public class TermsClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public TermsClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The menu is closed directly, and setActiveItem is never called, so the active menu item
        // stays as it was.
        fragment
                .getNavigationActivity()
                .mainContainer
                .closeMenu();
        // log
        EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypeTermsAndConditions);

        fragment
                .getNavigationActivity()
                .pushPrimaryTitled(Region.getTermsUrl());
        fragment.getNavigationActivity().setScreenTitle(fragment.getResources().getString(R.string.terms_and_conditions_capitalized));
    }
}
