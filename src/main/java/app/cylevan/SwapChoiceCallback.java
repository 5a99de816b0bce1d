/*
 * Handles the server reply to a swap-for-points choice. On failure it shows a generic error modal.
 * On success it refreshes the box factors for the fragment's vertical and then presses back twice.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import app.helpers.ChallengeLauncher;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;

import retrofit2.Response;

public class SwapChoiceCallback extends ApiCallback<BoxFactorOptionChoice> {
    public final SwapForPointsFragment fragment;

    public SwapChoiceCallback(SwapForPointsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError apiError) {
        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.unexpected_error_capitalized, null);
    }

    @Override
    public void success(BoxFactorOptionChoice choice, Response response) {
        BoxFactorController.refreshBoxFactors(fragment.getContext(), false, fragment.verticalId);
        // Both back presses are skipped when the fragment has no navigation activity.
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().onBackPressed();
            fragment.getNavigationActivity().onBackPressed();
        }
    }
}
