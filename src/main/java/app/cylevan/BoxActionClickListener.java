/*
 * Handles a tap on a box collection action by choosing the box to display from the stored list and
 * sending the user to one of three screens. It asks BoxFactorController for the add-on and
 * sample-choice counts of that box's vertical. An add-on count of exactly 3, together with a
 * sample-choice count of 1 or 4, opens the box cart modal. An eligible next-month box instead
 * opens the sample-choice page in the navigation stack. Any other box pushes its customization
 * fragment. Nothing happens when no display box is chosen.
 */
package app.cylevan;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.helpers.ChallengeLauncher;
import app.modal.BoxCartFragment;
import app.shop.AuthenticatedWebViewFragment;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.views.boxes.BoxCollectionHeaderCardView;

import java.util.ArrayList;

public class BoxActionClickListener implements View.OnClickListener {
    public final BoxCollectionFragment fragment;
    /**
     * Raw list kept by reference and passed to chooseDisplayBox on every click, so the choice is
     * made from whatever the list holds at tap time.
     */
    public final ArrayList boxes;

    public BoxActionClickListener(BoxCollectionFragment fragment,
                                  ArrayList boxes) {
        this.fragment = fragment;
        this.boxes = boxes;
    }

    @Override
    public void onClick(View v) {
        BBXBox displayBox = BoxCollectionHeaderCardView.chooseDisplayBox(boxes);
        if (displayBox != null) {
            // Sample Choice
            final boolean hasAddOns = BoxFactorController.countChoices(
                    BoxFactor.BoxFactorType.ADD_ON, displayBox.getVerticalIdentifier()) == 3;
            // Both counts are for the display box's vertical, not the controller's current
            // vertical.
            int sampleChoiceOptions = BoxFactorController.countChoices(
                    BoxFactor.BoxFactorType.SAMPLE_CHOICE, displayBox.getVerticalIdentifier());
            // Only the exact counts 1 and 4 give false. For example, a count of 4 gives false and
            // a count of 2 or 0 gives true.
            final boolean hasSampleChoice = !(sampleChoiceOptions == 1 || sampleChoiceOptions == 4);

            // If we have add ons, and the minimal Sample Choice options
            if (hasAddOns && !hasSampleChoice) {
                // If we have these options, then we just want to launch the box cart
                NavigationActivity activity = fragment.getNavigationActivity();
                EventTracker.logBoxCartViewed();
                BoxCartFragment boxCartFragment = new BoxCartFragment();
                boxCartFragment.addOnMode = false;
                // The cart reads the controller's current vertical id rather than the vertical
                // identifier of displayBox, and that id also decides showBoxImage below.
                boxCartFragment.boxId = BoxFactorController.getCurrentVerticalId();
                // Make sure we launch things with the correct header information
                boxCartFragment.showBoxImage =
                        ChallengeLauncher.isMenCode(boxCartFragment.boxId);
                // Shown as a modal under the tag "modal.box.cart" rather than pushed as a primary
                // fragment.
                activity.showFragment(boxCartFragment, "modal.box.cart");
            } else if (displayBox.isNextMonthsBox() &&
                    BoxCollectionFragment.isSampleChoiceEligible(displayBox.getVerticalIdentifier())) {
                // Show the link to open the sample choice URL via the NavActivity
                fragment.needsReload = true;
                // The collection fragment is flagged for a reload before the title is added and
                // the page is pushed.
                fragment.getNavigationActivity().addNavTitle(androidx.room.EnumHelpers.getSectionTitle(2));
                // Reuses the fragment's womenSelectFragment when it is set; otherwise a new
                // authenticated web view is built for the help URL.
                fragment.getNavigationActivity().pushPrimaryFragment(
                        fragment.womenSelectFragment == null ?
                                AuthenticatedWebViewFragment.newInstance(
                                        androidx.room.EnumHelpers.getHelpUrl(2)
                                ) : fragment.womenSelectFragment
                );
            } else {
                // Navigate to the box customization fragment
                Fragment destination = BoxCollectionFragment.createFragmentForBox(displayBox, false);
                // Only CyleVanRootFragment gets the edit-mode argument; setArguments
                // replaces any it already had.
                if (destination instanceof CyleVanRootFragment) {
                    Bundle args = new Bundle();
                    args.putBoolean("open_edit_mode", true);
                    destination.setArguments(args);
                }
                // Pushed whether or not the edit-mode argument was added above.
                fragment.getNavigationActivity().pushPrimaryFragment(destination);
            }
        }
    }
}
