/*
 * Handles the rule-preview response that the opt-in picker requests. Both outcomes dismiss the
 * loading modal. A failure shows an error message. A success opens the opt-in modal (pickOne
 * true), seeded with the preview's eligibility rule ids and the fragment's current opt-in id and
 * declined flag. The modal is wired through attachSelectionCallback, so submitting it updates the
 * fragment and redraws it.
 */
package app.cylevan;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;

public class OptionRuleCallback extends ApiCallback<BoxFactorEligibility> {
    public final OptInOptOutFragment fragment;

    public OptionRuleCallback(OptInOptOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError apiError) {
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().dismissModal("modal.screen.loading");
        }

        fragment.showMessage(R.string.sorry, R.string.unexpected_error_capitalized);
    }

    @Override
    public void success(BoxFactorEligibility boxFactorEligibility, Response response) {
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().dismissModal("modal.screen.loading");
        }

        ArrayList<Integer> eligibilityRuleIds = boxFactorEligibility.getEligibilityRuleIds();

        app.modal.OptInOptOutFragment modal = app.modal.OptInOptOutFragment.create(
                true,
                eligibilityRuleIds,
                fragment.optInId,
                fragment.optInDeclined
        );

        fragment.attachSelectionCallback(modal);

        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().showFragment(modal, "modal.box.customization.category.opt");
        }
    }
}
