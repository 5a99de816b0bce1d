/*
 * Confirm action for a swap. It closes the dialog shown under "modal.default.confirm", then sends
 * the fragment's swapOptionId as the chosen option, and SwapChoiceCallback handles the reply.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.controllers.BoxFactorController;

public class SwapChoiceClickListener implements View.OnClickListener {
    public final SwapForPointsFragment fragment;

    public SwapChoiceClickListener(SwapForPointsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.getNavigationActivity().hideModal("modal.default.confirm");

        BoxFactorController.chooseOption(fragment.swapOptionId, new SwapChoiceCallback(fragment));
    }
}
