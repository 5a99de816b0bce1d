/*
 * Selects a sample option for the box when a card's toggle is tapped. A select request goes out
 * only when nothing is chosen yet, or when a different option that is available was tapped. On
 * success it refreshes the sample choice, marks the card as added, disables the screen and
 * schedules DelayedRefreshRunnable to leave after 700 ms.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.os.Handler;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;

import java.util.ArrayList;

import app.helpers.ChallengeLauncher;

public class SampleChoiceClickListener implements View.OnClickListener {

    public final BoxFactorOption option;
    public final View card;
    public final SampleChoiceFragment fragment;

    public SampleChoiceClickListener(SampleChoiceFragment fragment, BoxFactorOption option, View view) {
        this.fragment = fragment;
        this.option = option;
        this.card = view;
    }

    @Override
    public void onClick(View v) {
        ArrayList<BoxFactorOptionChoice> choices = BoxFactorController.getChoices(BoxFactor.BoxFactorType.SAMPLE_CHOICE, fragment.boxId);
        // Only the first choice counts as the current selection, and an empty list means no sample
        // is chosen yet.
        BoxFactorOptionChoice selectedMainChoice = choices.size() > 0 ? choices.get(0) : null;

        // With no current choice, the request is sent even for an unavailable option. Tapping the
        // option already chosen, or an unavailable one while another is chosen, does nothing.
        if (selectedMainChoice == null || (!selectedMainChoice.getBoxFactorOptionId().equals(option.getBoxFactorOptionId()) && BoxFactorController.isOptionAvailable(option))) {
            BoxFactorController.selectOption(option.getBoxFactorOptionId(), new ApiCallback() {
                @Override
                public void success(Object o, retrofit2.Response response) {
                    BoxFactorOptionChoice option = (BoxFactorOptionChoice) o;
                    BoxFactorController.updateSampleChoice(fragment.getContext(), false, fragment.boxId);
                    // The fragment's view may be gone by the time the response arrives, but the
                    // sample choice has already been refreshed above.
                    if (fragment.getView() == null) {
                        return;
                    }

                    card.findViewById(R.id.added_overlay).setVisibility(View.VISIBLE);

                    // The root view is disabled, and after 700 ms the screen is left.
                    fragment.getView().setEnabled(false);

                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedRefreshRunnable(SampleChoiceClickListener.this), 700);
                }

                @Override
                public void failure(ApiError apiError) {
                    ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.unexpected_error_capitalized, null);
                }
            });
        }

    }

}
