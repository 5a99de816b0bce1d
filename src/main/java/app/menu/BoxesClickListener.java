/*
 * Handles a tap on the Boxes menu entry. When setActiveItem("Boxes", true) returns false, it loads
 * the current user's boxes through BoxRepository. On success the navigation stack is reset to a
 * box collection screen with its menu title. On failure an error modal is shown. A full-screen
 * loading overlay is shown only when no collection is cached, and the callback hides it on both
 * outcomes.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;

import app.api.BoxRepository;
import app.cylevan.BoxCollectionFragment;
import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class BoxesClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public BoxesClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A true result from setActiveItem skips the whole load, so nothing is fetched or shown.
        if (!this.fragment.setActiveItem("Boxes", true)) {
            // The loading overlay appears only on a first load, when BoxRepository holds no
            // collection yet.
            boolean hasData = BoxRepository.boxCollection != null;
            if (!hasData) {
                this.fragment
                        .getNavigationActivity()
                        .showFullScreenLoading(this.fragment.getStringSafe(R.string.boxes_loading_subtitle));
            }

            // The application context is passed so the load does not hold the fragment's activity.
            BoxRepository.loadBoxes(UserSession.getUser(), fragment.getActivity().getApplicationContext(), new ApiCallback() {
                @Override
                public void failure(ApiError error) {
                    // The error modal is shown before the overlay is hidden and uses
                    // getMainActivity, which is not null-checked here.
                    ChallengeLauncher.showErrorModalResources(
                            fragment.getMainActivity(),
                            R.string.error_capitalized,
                            R.string.box_load_error_body,
                            null);
                    // The navigation activity can be null when the response arrives, so hiding the
                    // overlay is guarded.
                    if (fragment.getNavigationActivity() != null) {
                        fragment.getNavigationActivity()
                                .hideModal("modal.full.screen.loading");
                    }
                }

                @Override
                public void success(Object data, Response response) {
                    BBXBoxCollection boxCollection = (BBXBoxCollection) data;
                    // With no navigation activity, success neither hides the overlay nor
                    // navigates.
                    if (fragment.getNavigationActivity() == null) {
                        return;
                    }
                    // The key passed to hideModal must match the overlay opened by
                    // showFullScreenLoading.
                    fragment
                            .getNavigationActivity()
                            .hideModal("modal.full.screen.loading");
                    // The returned collection is not passed on here; the new root screen is built
                    // empty and titled from MenuKeyStrings.
                    fragment.getNavigationActivity().resetToRoot(new BoxCollectionFragment());
                    fragment.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(fragment.getResources(), "Boxes"));
                }
            });
        }
    }
}
