/*
 * Handles the eligibility response for OptInOptOutFragment, and both outcomes first hide the
 * loading modal if a navigation activity is still returned. On failure it shows a generic sorry
 * message. On success it passes the returned eligibility rule ids, with the fragment's optOutId
 * and optOutDeclined, into a new selection modal, lets the fragment attach its callback to that
 * modal, then shows it.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;

import java.util.ArrayList;

import retrofit2.Response;

/** Callback for the eligibility request; opens the category opt modal on success. */
public class EligibilityCallback extends ApiCallback {
    private final OptInOptOutFragment fragment;

    public EligibilityCallback(OptInOptOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().hideModal("modal.screen.loading");
        }

        fragment.showMessage(R.string.sorry,
                R.string.unexpected_error_capitalized);
    }

    @Override
    public void success(Object result, Response response) {
        BoxFactorEligibility eligibility = (BoxFactorEligibility) result;

        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().hideModal("modal.screen.loading");
        }

        ArrayList<Integer> eligibilityRuleIds = eligibility.getEligibilityRuleIds();
        app.modal.OptInOptOutFragment selectionModal = app.modal.OptInOptOutFragment.create(false,
                eligibilityRuleIds, fragment.optOutId, fragment.optOutDeclined);
        fragment.attachSelectionCallback(selectionModal);
        // The modal is shown only while a navigation activity is still returned; otherwise the
        // modal just created is dropped.
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().showFragment(selectionModal, "modal.box.customization.category.opt");
        }
    }
}
