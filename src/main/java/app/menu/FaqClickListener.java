/*
 * Handles a tap on the Help entry. It marks Help active, logs an FAQ help view, pushes a
 * HelpFragment and sets the Help title.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.general.MenuKeyStrings;

import app.help.HelpFragment;

public class FaqClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public FaqClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result of setActiveItem is ignored here, so every tap pushes another HelpFragment
        // rather than resetting to root.
        fragment.setActiveItem("Help", true);
        EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypeFAQ);
        fragment
                .getNavigationActivity()
                .pushPrimaryFragment(new HelpFragment());
        fragment.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(fragment.getResources(), "Help"));

    }
}
