/*
 * Click handler on the legal screen. It logs a terms-and-conditions help view, opens the region's
 * terms URL through the navigation activity and titles the toolbar to match, in the same way as
 * the privacy-policy handler.
 */
package app.shop;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;

public class TermsClickListener implements View.OnClickListener {
    public final LegalFragment fragment;

    public TermsClickListener(LegalFragment legalFragment) {
        fragment = legalFragment;
    }

    @Override
    public void onClick(View unused) {
        EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypeTermsAndConditions);
        fragment.getNavigationActivity().pushPrimaryTitled(Region.getTermsUrl());
        fragment.getNavigationActivity().setToolbarTitle(fragment.getResources().getString(R.string.terms_and_conditions_capitalized));
    }
}
