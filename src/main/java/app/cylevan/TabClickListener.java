/*
 * Click listener bound to one tab header, selecting that header's tab index on the summary
 * fragment when tapped.
 */
package app.cylevan;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    public final MembershipSummaryFragment fragment;
    public final int tabIndex;

    public TabClickListener(MembershipSummaryFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        this.fragment.selectTab(tabIndex);
    }
}
