/*
 * Screen that explains the swap-for-points option for one vertical and lets the user choose it
 * through a confirm dialog. onCreate starts an eligibility fetch, while onCreateView inflates the
 * views and looks up the swap option id. updateViews fills the texts only once both the views and
 * the eligibility exist. It is called from both paths, so whichever finishes last populates the
 * screen. Confirming the dialog sends the choice, and SwapChoiceCallback navigates back on
 * success.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.api.ConfigManager;
import app.modal.ConfirmDialog;
import app.ui.BaseFragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Response;

public class SwapForPointsFragment extends BaseFragment {
    /**
     * Bundle key under which onSaveInstanceState stores verticalId and onCreate reads it back.
     */
    private static final String vertical_id_key = "box.customization.sample.choice.swap.for.points.vertical.id";

    /**
     * Vertical whose box factors, options and eligibility figures this screen reads. In this class
     * it is only restored from saved state.
     */
    public Integer verticalId;

    public View pleaseNoteContainer;
    public TextView receivePointsText;
    public TextView restrictionText;
    public TextView restrictionDateText;
    public TextView shipWithBoxCreditText;
    public TextView editingLimitText;
    public Button chooseButton;

    /**
     * Id of the vertical's SWAP_FOR_POINTS option, or null when there is none. While it is null, a
     * click on the button does nothing and updateViews hides the button.
     */
    public Integer swapOptionId;

    /**
     * Until this arrives, updateViews returns without touching any view.
     */
    public BoxFactorEligibility eligibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getNavigationActivity().addNavTitle("SWAP FOR POINTS");

        if(savedInstanceState != null) {
            verticalId = savedInstanceState.getInt(vertical_id_key);
        }

        // Fetches only when no eligibility is held yet. Both callbacks hide the modal tagged
        // "modal.screen.loading".
        if(eligibility == null) {
            BoxFactorController.fetchEligibility(new ApiCallback<BoxFactorEligibility>() {
                @Override
                public void failure(ApiError error) {
                    if(getNavigationActivity() != null) {
                        getNavigationActivity().hideModal("modal.screen.loading");
                        getNavigationActivity().onBackPressed();
                    }
                    // The error message is shown even when there is no navigation activity; when
                    // there is one, the screen is left first.
                    showMessage(R.string.sorry, R.string.unexpected_error_capitalized);
                }

                @Override
                public void success(BoxFactorEligibility eligibility, Response response) {
                    if(getNavigationActivity() != null) {
                        getNavigationActivity().hideModal("modal.screen.loading");
                    }
                    SwapForPointsFragment.this.eligibility = eligibility;
                    updateViews();
                }
            });
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_box_customization_sample_choice_swap_for_points, container, false);

        pleaseNoteContainer = rootView.findViewById(R.id.please_note_container);

        chooseButton = (Button) rootView.findViewById(R.id.choose_button);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(swapOptionId != null) {
                    // The dialog uses the same tag that SwapChoiceClickListener hides once the
                    // user confirms.
                    getNavigationActivity().showFragment(ConfirmDialog.create(5, new SwapChoiceClickListener(SwapForPointsFragment.this)), "modal.default.confirm");
                }
            }
        });

        // If an existing SAMPLE_CHOICE choice already points to a SWAP_FOR_POINTS option, the
        // button is hidden here. updateViews can only hide the button, never show it again.
        ArrayList<BoxFactorOptionChoice> option_choices =  BoxFactorController.getOptionChoices(BoxFactor.BoxFactorType.SAMPLE_CHOICE, verticalId);
        for(BoxFactorOptionChoice choice : option_choices){
            BoxFactorOption option = BoxFactorController.getOption(choice.getBoxFactorOptionId());
            if(option.getOptionType() == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS){
                chooseButton.setVisibility(View.GONE);
            }
        }

        // When several SWAP_FOR_POINTS options exist, the loop keeps the last id. With none,
        // swapOptionId stays as it was.
        ArrayList<BoxFactorOption> options = BoxFactorController.getOptionsOfType(BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS, verticalId);
        for(BoxFactorOption swapOption : options) {
            swapOptionId = swapOption.getBoxFactorOptionId();
        }

        receivePointsText = (TextView) rootView.findViewById(R.id.receive_loyalty_points_text_view);
        restrictionText = (TextView) rootView.findViewById(R.id.swap_restriction_text_view);
        restrictionDateText = (TextView) rootView.findViewById(R.id.swap_restriction_date_text_view);
        shipWithBoxCreditText = (TextView) rootView.findViewById(R.id.ship_with_box_credit_text);
        editingLimitText = (TextView) rootView.findViewById(R.id.editing_limit_text_view);

        // Fills the views now if eligibility arrived before the view was created; otherwise the
        // success callback does it.
        updateViews();

        return rootView;
    }

    public final void updateViews() {
        if(chooseButton == null || eligibility == null) {
            return;
        }

        // The note is shown only when the config does not allow add-ons alongside a swap.
        pleaseNoteContainer.setVisibility(ConfigManager.getConfig().getAllowsAddOnsWithSwapForPoints() ? View.GONE : View.VISIBLE);

        Integer points_to_swap = eligibility.swapForPointsEstimatedPoints(verticalId);

        StringBuilder receiveMessageStringBuilder = new StringBuilder("Receive ");
        // A positive estimate puts the number before the points label; for example, 250 reads
        // "Receive 250" and then the label. Zero or less leaves the number out.
        receiveMessageStringBuilder.append((points_to_swap > 0) ? points_to_swap + " " + "Larkfield Points" : "Larkfield Points");
        receiveMessageStringBuilder.append(" to spend in our Shop in place of your box this month.");

        receivePointsText.setText(receiveMessageStringBuilder.toString());

        //check to see how far away eligibility is
        boolean is_eligible = eligibility.swapForPointsIsEligible(verticalId);

        String restrictionMessage;
        if(is_eligible) {
            restrictionMessage = "You can choose to Swap for Points\nonce in every consecutive 3 months\nof your Larkfield Select beta subscription!\nIf you swap for points this month,\nthe next time it will be available to swap is:";
        }
        else {
            restrictionMessage = "You can choose to Swap for Points\nonce in every consecutive 3 months\nof your Larkfield Select beta subscription!\nThe next time it will be available to swap is:";
        }

        restrictionText.setText(restrictionMessage);

        String restrictionDate;
        // An eligible user who swaps now waits the full 3 months. Otherwise the date moves ahead
        // by the remaining ineligible cycles; for example, 2 cycles left in March shows May. Only
        // the month and year are formatted.
        int months = is_eligible ? 3 : eligibility.swapForPointsIneligibleCyclesRemaining(verticalId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, months);
        restrictionDate = new SimpleDateFormat("MMMM yyyy").format(calendar.getTime());

        restrictionDateText.setText(restrictionDate);

        if(is_eligible) {
            String month = BoxFactorController.getRebillMonth();
            String day = BoxFactorController.getRebillDay();
            String shipString;
            // The exact credit date is shown only when both the rebill month and day are known.
            // The whole credit line is shown only to eligible users.
            if(month != null && day != null) {
                shipString = "Your points will be credited to your account\nand ready to use on " + month + " " + day;
            }
            else {
                shipString = "Your points will be credited to your account\nand ready to use after rebilling.";
            }
            shipWithBoxCreditText.setText(shipString);
            shipWithBoxCreditText.setVisibility(View.VISIBLE);
        }
        else {
            shipWithBoxCreditText.setVisibility(View.GONE);
        }

        ArrayList<BoxFactor> boxFactors = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, verticalId);
        String limitingNoteString;
        // The edit deadline comes from the first SAMPLE_CHOICE box factor's end time. It is
        // formatted as month name, day and 12-hour time in the New York time zone. With no factor,
        // or no end time, a generic end-of-cycle note is used.
        if(boxFactors.size() > 0 && boxFactors.get(0).getEndsAt() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d h:mmaa");
            sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            String date = sdf.format(boxFactors.get(0).getEndsAt());
            limitingNoteString = "You will be able to edit your Swap for Points\nselection until " + date + " EST\nif you change your mind";
        }
        else {
            limitingNoteString = "You will be able to edit your Swap for Points\nselection until the end of the cycle\nif you change your mind";
        }

        editingLimitText.setText(limitingNoteString);

        // Final visibility: hidden unless eligible and a swap option was found; the earlier
        // hiding stays in place.
        if(!is_eligible || swapOptionId == null) {
            chooseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the navigation activity's notification dot each time the screen resumes.
        getNavigationActivity().refreshNotificationDot();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves verticalId so onCreate can restore it when the fragment is recreated.
        savedInstanceState.putInt(vertical_id_key, verticalId);
    }
}
