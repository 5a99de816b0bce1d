/*
 * Opens the subscriptions content screen for the current shopper's gender. It pushes the screen
 * first and then sets the navigation title to the subscribe_all_caps string.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.R;

import app.helpers.ChallengeLauncher;
import app.subs.SubsContentFragment;

public class SubscribeClickListener implements View.OnClickListener {
    private final DiscoverFragment host;

    public SubscribeClickListener(DiscoverFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        host.getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance(ChallengeLauncher.getGender()));
        host.getNavigationActivity().setTitleText(host.getStringSafe(R.string.subscribe_all_caps));
    }
}
