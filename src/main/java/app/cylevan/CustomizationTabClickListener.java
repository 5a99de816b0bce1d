/*
 * Handles a click on the top tab bar: it stores the bar's current tab in the host, caches the
 * gender derived from it in ChallengeLauncher, repaints the fill profile button with the accent
 * color and rebuilds the host's list.
 */
package app.cylevan;

import android.view.View;

import animation.ThemeColors;
import app.helpers.ChallengeLauncher;
import com.calvitec.calvitec.views.TopTabBarView;

public class CustomizationTabClickListener implements View.OnClickListener
{
    public final BoxCollectionFragment host;
    public final TopTabBarView tabBar;

    public CustomizationTabClickListener(BoxCollectionFragment host, TopTabBarView tabBar)
    {
        this.host = host;
        this.tabBar = tabBar;
    }

    @Override
    public void onClick(View view)
    {
        host.selectedIndex = tabBar.getCurrentTab();
        // Tab positions start at 0 and the value passed to genderFromCode starts at 1: tab 0 gives 1,
        // tab 1 gives 2.
        Integer gender = host.selectedIndex + 1;
        ChallengeLauncher.cachedGender = gender == null ? null : ChallengeLauncher.genderFromCode(gender);
        // A new state drawable is built on each click from the accent color read at that moment.
        host.fillProfileButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));

        host.rebuildList();
    }
}
