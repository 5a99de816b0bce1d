/*
 * Click handler for one tab of a TopTabBarView that makes that tab current, notifies the bar's
 * listener and recolours the tabs.
 */
package app.ui.widgets;

import android.view.View;

import com.calvitec.calvitec.views.TopTabBarView;

public class TabClickListener implements View.OnClickListener{
    public final TopTabBarView topTabBar;
    public final int tabIndex;

    public TabClickListener(TopTabBarView topTabBar, int index) {
        this.topTabBar = topTabBar;
        tabIndex = index;
    }

    @Override
    public void onClick(View view)
    {
        // A click on the current tab does nothing; otherwise currentTab changes before the
        // listener runs, and the listener receives a null view.
        if(this.topTabBar.currentTab != this.tabIndex)
        {
            this.topTabBar.currentTab = this.tabIndex;
            if(this.topTabBar.tabClickListener != null) this.topTabBar.tabClickListener.onClick(null);
            this.topTabBar.updateTabColors();
        }
    }
}
