/*
 * Copies the tab bar's current tab into the host's contentMode, then calls refreshContents to
 * redraw for that tab.
 */
package app.cylevan;

import android.view.View;

public class TabClickListener2 implements View.OnClickListener {
    public final BoxDetailFragment host;

    public TabClickListener2(BoxDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.contentMode = host.tabBar.getCurrentTab();

        host.refreshContents();
    }
}
