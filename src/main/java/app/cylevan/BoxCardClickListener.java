/*
 * Handles a tap on the large box card. It picks the box to show with
 * BoxCollectionHeaderCardView.chooseDisplayBox and routes to one of three screens: the add-on
 * grid, the box's own fragment, or an authenticated web view. The route depends on the box's
 * ADD_ON and SAMPLE_CHOICE factor states, whether it is next month's box, and whether its vertical
 * is sample-choice eligible. When no box is chosen, nothing happens.
 */
package app.cylevan;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.shop.AuthenticatedWebViewFragment;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.views.boxes.BoxCollectionHeaderCardView;

import java.util.ArrayList;

public class BoxCardClickListener implements View.OnClickListener {
    public final BoxCollectionFragment fragment;
    public final ArrayList boxes;

    public BoxCardClickListener(BoxCollectionFragment fragment, ArrayList boxes){
        this.fragment = fragment;
        this.boxes = boxes;
    }

    @Override
    public void onClick(View view) {
        BBXBox box = BoxCollectionHeaderCardView.chooseDisplayBox(boxes);
        if(box != null) {
            boolean flag1 = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.ADD_ON, box.getVerticalIdentifier()) == 3;
            int limit = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, box.getVerticalIdentifier());
            boolean flag2 = limit != 1;
            // && binds tighter than ||, so the add-on grid opens only when ADD_ON is 3 and
            // SAMPLE_CHOICE is 1 or 4. For example, ADD_ON 3 with SAMPLE_CHOICE 2 takes the first
            // branch instead.
            if (!flag1 || flag2 && limit != 4) {
                if (!box.isNextMonthsBox() || !BoxCollectionFragment.isSampleChoiceEligible(box.getVerticalIdentifier())) {
                    Fragment fragment = BoxCollectionFragment.createFragmentForBox(box, false);
                    this.fragment.getNavigationActivity().pushPrimaryFragment(fragment);
                } else {
                    // Flags the collection fragment for reload before it is left for the web view.
                    this.fragment.needsReload = true;
                    this.fragment.getNavigationActivity().addNavTitle(androidx.room.EnumHelpers.getSectionTitle(2));
                    AuthenticatedWebViewFragment authenticatedWebViewFragment = this.fragment.womenSelectFragment;
                    // Reuses the collection fragment's cached web view when it holds one;
                    // otherwise a new one is built for the URL from EnumHelpers.getHelpUrl(2).
                    if (authenticatedWebViewFragment == null) {
                        authenticatedWebViewFragment = AuthenticatedWebViewFragment.newInstance(androidx.room.EnumHelpers.getHelpUrl(2));
                    }
                    this.fragment.getNavigationActivity().pushPrimaryFragment(authenticatedWebViewFragment);
                }
            } else {
                AddOnsFragment addOnsFragment = AddOnsFragment.newInstance(box.getVerticalIdentifier());
                fragment.getNavigationActivity().pushPrimaryFragment(addOnsFragment);
                EventTracker.logAddOnGridViewed(box.getVerticalIdentifier(), "gallery_card_large_edit");
            }
        }
    }
}
