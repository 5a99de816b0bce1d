/*
 * Click handler on the legal screen. It logs a privacy-policy help view, opens the region's
 * privacy URL through the navigation activity and sets the toolbar title to the capitalized
 * privacy policy string.
 */
package app.shop;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;

public class PrivacyPolicyClickListener implements View.OnClickListener {
    public final LegalFragment fragment;

    public PrivacyPolicyClickListener(LegalFragment legalFragment) {
        this.fragment = legalFragment;
    }

    @Override
    public void onClick(View unused) {
        EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypePrivacyPolicy);
        fragment.getNavigationActivity().pushPrimaryTitled(Region.getPrivacyUrl());
        fragment.getNavigationActivity().setToolbarTitle(fragment.getResources().getString(R.string.privacy_policy_capitalized));
    }
}
