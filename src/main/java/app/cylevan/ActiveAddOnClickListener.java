/*
 * Opens the add-on grid from the small gallery card. It acts only when the active vertical equals
 * ChallengeLauncher.getGenderCode() and that vertical's ADD_ON factor state is 3; in every other
 * case the tap does nothing. The grid is pushed through the owning fragment's navigation activity,
 * and the view is then logged.
 */
package app.cylevan;

import android.view.View;

import app.helpers.ChallengeLauncher;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactor;

public class ActiveAddOnClickListener implements View.OnClickListener {
    public final BoxCollectionFragment fragment;

    public ActiveAddOnClickListener(BoxCollectionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Integer activeVerticalId = BoxFactorController.getActiveVerticalId();
        Integer defaultVerticalId = ChallengeLauncher.getGenderCode();
        // intValue() compares the two boxed ids by value. A null on either side skips the whole
        // handler.
        if(activeVerticalId != null && defaultVerticalId != null && activeVerticalId.intValue() == defaultVerticalId.intValue()) {
            if(BoxFactorController.getFactorState(BoxFactor.BoxFactorType.ADD_ON, activeVerticalId) == 3) {
                AddOnsFragment addOnsFragment = AddOnsFragment.newInstance(activeVerticalId);
                fragment.getNavigationActivity().pushPrimaryFragment(addOnsFragment);
                EventTracker.logAddOnGridViewed(activeVerticalId, "gallery_card_small");
            }
        }
    }
}
