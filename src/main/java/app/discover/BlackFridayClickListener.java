/*
 * Sends a holiday promotion tap to a regional store page and then clears the navigation title. In
 * the US the page depends on the current shopper's gender, checking women before men; the UK and
 * Spain each get one fixed page.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.controllers.Region;

import app.helpers.ChallengeLauncher;

public class BlackFridayClickListener implements View.OnClickListener {
    private final DiscoverFragment host;

    public BlackFridayClickListener(DiscoverFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = null;
        ChallengeLauncher.getGenderCode().intValue();
        if (Region.isUs()) {
            if (ChallengeLauncher.isCurrentWomen()) {
                url = "https://www.storefront.example/holiday/beauty";
            } else if (ChallengeLauncher.isCurrentMen()) {
                url = "https://www.storefront.example/holiday/grooming";
            }
        } else if (Region.isUk()) {
            url = "https://www.storefront-uk.example/black-friday";
        } else if (Region.isSpain()) {
            url = "https://www.storefront-es.example/black-week";
        }
        // Any other region, or a US shopper who is neither women nor men, leaves url null, so no
        // page is pushed.
        if (url != null) {
            host.getNavigationActivity().pushPrimaryTitled(url);
        }

        // The title is cleared on every tap, even when no page was pushed.
        host.getNavigationActivity().setTitleText("");
    }
}
