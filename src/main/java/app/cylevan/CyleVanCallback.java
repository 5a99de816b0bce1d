/*
 * Ends a request started from a sample choice summary screen. Success reloads the box factors of
 * the owner's box, closes the loading modal and refreshes the owner's views; failure closes the
 * same modal and shows a general error modal instead.
 */
package app.cylevan;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;

import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;

public class CyleVanCallback extends ApiCallback<Object>
{
    public final SampleChoiceSummaryFragment owner;

    public CyleVanCallback(SampleChoiceSummaryFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void success(Object o, retrofit2.Response response)
    {
        BoxFactorController.reloadBoxFactors(owner.getAppContext(), false, owner.boxId);

        owner.getNavigationActivity().dismissModal("modal.screen.loading");

        owner.refreshViews();
    }

    @Override
    public void failure(ApiError error)
    {
        // Both outcomes dismiss the loading modal by the same key.
        owner.getNavigationActivity().dismissModal("modal.screen.loading");
        ChallengeLauncher.showErrorModalResources(owner.getHostActivity(), R.string.general_error_title, R.string.unexpected_error_capitalized, null);
    }
}
