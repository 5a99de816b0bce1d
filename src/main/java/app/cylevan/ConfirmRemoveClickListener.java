/*
 * Runs when the user confirms the remove dialog on the membership summary. It dismisses the dialog
 * and asks BoxFactorController to remove the current choice. On success it records the removal for
 * the fragment's box and vertical, then goes back one screen. A failed removal shows a generic
 * error message and stays on the summary.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ConfirmRemoveClickListener implements View.OnClickListener {
    public final MembershipSummaryFragment fragment;

    public ConfirmRemoveClickListener(MembershipSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Confirm remove
        fragment.getNavigationActivity().dismissModal("modal.default.confirm");
        BoxFactorController.removeChoice(new ApiCallback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // Passes true here, where RemoveChoiceClickListener passes false along with a
                // gender code.
                BoxFactorController.recordChoiceRemoval(fragment.getBoxId(), true, fragment.verticalId);
                fragment.getNavigationActivity().onBackPressed();
            }

            @Override
            public void failure(ApiError error) {
                fragment.showMessage(R.string.sorry, R.string.unexpected_error_capitalized);
            }
        });
    }
}
