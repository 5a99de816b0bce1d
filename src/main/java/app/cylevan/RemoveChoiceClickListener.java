/*
 * Removes the user's current choice from the box collection screen. It shows a loading screen and
 * asks BoxFactorController to remove the choice. On success it records the removal with the false
 * flag and the gender code, hides the loading screen and rebinds the header card. On failure it
 * hides the loading screen and shows a general load error modal.
 */
package app.cylevan;

import android.view.View;

import app.helpers.ChallengeLauncher;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.views.boxes.BoxCollectionHeaderCardView;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class RemoveChoiceClickListener implements View.OnClickListener {
    public final BoxCollectionHeaderCardView headerView;
    public final BoxCollectionFragment fragment;

    public RemoveChoiceClickListener(BoxCollectionFragment fragment, BoxCollectionHeaderCardView headerView) {
        this.fragment = fragment;
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        // Show loading, then remove the choice
        fragment.getNavigationActivity().showScreenLoading("Removing Choice...");
        BoxFactorController.removeChoice(new ApiCallback<Object>() {
            @Override
            public void success(Object o, Response response) {
                BoxFactorController.recordChoiceRemoval(fragment.getBoxId(), false,
                        ChallengeLauncher.getGenderCode());
                fragment.getNavigationActivity().hideModal("modal.screen.loading");
                // The section is read when the response arrives, so it uses whichever index is
                // selected then, not the one selected at tap time.
                headerView.bindBoxes(fragment.boxSections.get(fragment.selectedIndex));
            }

            @Override
            public void failure(ApiError error) {
                // Both outcomes call hideModal with the loading tag before continuing.
                fragment.getNavigationActivity().hideModal("modal.screen.loading");
                ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(),
                        R.string.general_error_title, R.string.load_error_body, null);
            }
        });
    }
}
