/*
 * On a tap, opens the gender-specific holiday store page, checking women before men, and clears
 * the navigation title. A shopper who is neither gets no page pushed, but the title is still
 * cleared.
 */
package app.discover;

import android.view.View;

import app.helpers.ChallengeLauncher;

public class HolidayShopClickListener implements View.OnClickListener {
    private final DiscoverFragment host;

    public HolidayShopClickListener(DiscoverFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = null;
        if (ChallengeLauncher.isCurrentWomen()) {
            url = "https://www.storefront.example/holiday/beauty";
        } else if (ChallengeLauncher.isCurrentMen()) {
            url = "https://www.storefront.example/holiday/grooming";
        }
        if (url != null) {
            host.getNavigationActivity().pushPrimaryTitled(url);
        }

        host.getNavigationActivity().setTitleText("");
    }
}
