/*
 * Holds the user's opt-in and opt-out choices in mutable fields and lets the user edit them
 * through a picker modal for each side. When the other side already has an id, a picker first
 * requests a rule preview for that id and opens the modal from the response callback.
 * attachSelectionCallback writes the modal's result back into the fields and calls refreshViews,
 * which redraws the labels and rebinds the save button. Saving goes through BoxFactorController,
 * and allowsBack compares current ids with the initial ids to decide whether to ask before
 * leaving.
 */
package app.cylevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.CyleVanApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXTextView;

import animation.ThemeColors;
import app.modal.ConfirmDialog;
import app.ui.BaseFragment;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

// Screen where the user picks one option for their box and skips another one.
public class OptInOptOutFragment extends BaseFragment {
    public BBXTextView optInText;
    public BBXTextView optInHelperText;
    public BBXTextView optOutText;
    public BBXTextView optOutHelperText;

    public BBXTextView greetingText;
    public BBXTextView editLockedText;

    public Button saveButton;

    // the chosen opt in option
    public Integer optInId;
    
    // whether the user chose to skip this option
    public boolean optInDeclined = false;

    // the chosen opt out option
    public Integer optOutId;
    
    // whether the user chose to skip this option
    public boolean optOutDeclined = false;

    // the id of the box this pertains to
    public Integer boxId;

    // the initial opt in category value
    public Integer initialOptInId;

    // the initial opt out category value
    public Integer initialOptOutId;

    // the api for dealing with box customization
    public CyleVanApi cyleVanApi = ApiFactory.createCyleVanApi();

    // whether the choices were saved successfully
    public boolean saved = false;

    /**
     * Lets back navigation through when the choices were saved or neither id differs from its
     * initial id; otherwise it shows a confirm dialog and returns false, so the back press is held
     * until the user confirms. The declined flags are not part of this comparison.
     */
    @Override
    public boolean allowsBack() {
        if (saved) {
            return true;
        }

        // Null maps to -2 on both sides so that null equals null. Because the conditional mixes
        // int and Integer, it yields an int and == compares values, not references. Example:
        // initial null and current 5 give -2 versus 5, so the choice counts as changed.
        boolean optInNotChanged = (initialOptInId == null ? -2 : initialOptInId) == (optInId == null ? -2 : optInId);
        boolean optOutNotChanged = (initialOptOutId == null ? -2 : initialOptOutId) == (optOutId != null ? optOutId : -2);

        if (optInNotChanged && optOutNotChanged) {
            return true;
        }

        // Confirming dismisses the dialog and calls handleBack(true), which repeats the back
        // navigation that allowsBack just held.
        getNavigationActivity().showFragment(ConfirmDialog.create(1, v -> {
            getNavigationActivity().dismissModal("modal.default.confirm");
            getNavigationActivity().handleBack(true);
        }), "modal.default.confirm");

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationActivity().addNavTitle("PICK ONE, SKIP ONE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_box_customization_sample_choice_category_opt_in_opt_out, container, false);

        // With an opt-out id already set, the opt-in modal only opens once the preview of that id
        // returns, in OptionRuleCallback. Otherwise it opens at once with no rule ids.
        view.findViewById(R.id.opt_in_picker).setOnClickListener(v -> {

            // if the opposite option is already chosen, load its rule preview before opening
            // the picker
            if (optOutId != null) {
                getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));

                cyleVanApi.getOptionRulePreview(optOutId).enqueue(new OptionRuleCallback(this));
            } else {
                app.modal.OptInOptOutFragment modal = app.modal.OptInOptOutFragment.create(true, null, optInId, optInDeclined);

                attachSelectionCallback(modal);

                getNavigationActivity().showFragment(modal, "modal.box.customization.category.opt");
            }
        });

        // Mirrors the opt-in picker: the preview is requested for optInId and its response goes to
        // EligibilityCallback.
        view.findViewById(R.id.opt_out_picker).setOnClickListener(v -> {

            // if the opposite option is already chosen, load its rule preview before opening
            // the picker
            if (optInId != null) {
                getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));

                cyleVanApi.getOptionRulePreview(optInId).enqueue(new EligibilityCallback(this));
            } else {
                app.modal.OptInOptOutFragment modal = app.modal.OptInOptOutFragment.create(false, null, optOutId, optOutDeclined);

                attachSelectionCallback(modal);

                getNavigationActivity().showFragment(modal, "modal.box.customization.category.opt");
            }
        });

        // The views are bound before refreshViews runs, because refreshViews does nothing while
        // saveButton is still null.
        optInText = view.findViewById(R.id.opt_in_text_view);
        optInHelperText = view.findViewById(R.id.pick_one_helper_text_view);
        optOutText = view.findViewById(R.id.opt_out_text_view);
        optOutHelperText = view.findViewById(R.id.block_one_helper_text_view);
        greetingText = view.findViewById(R.id.xoxo_text_view);
        editLockedText = view.findViewById(R.id.edit_locked_text_view);
        saveButton = view.findViewById(R.id.save_opt_in_opt_out);

        refreshViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getNavigationActivity().refreshNotificationDot();
    }

    /**
     * The modal's pickOne flag decides which side receives its selectedId. The declined flag on
     * that side takes the modal's hasSelection value. refreshViews then redraws the screen with
     * the new state.
     */
    public final void attachSelectionCallback(app.modal.OptInOptOutFragment modal) {
        // hook up callback for dealing with opt-in / opt-out selection
        modal.submitListener = (View.OnClickListener) v -> {
            if (modal.pickOne) {
                OptInOptOutFragment.this.optInId = modal.selectedId;
                OptInOptOutFragment.this.optInDeclined = modal.hasSelection;
            } else {
                OptInOptOutFragment.this.optOutId = modal.selectedId;
                OptInOptOutFragment.this.optOutDeclined = modal.hasSelection;
            }

            refreshViews();
        };
    }

    /**
     * Only the two ids are sent; the declined flags are not passed to saveOptInOptOut.
     */
    public void saveChoices() {
        getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));

        BoxFactorController.saveOptInOptOut(optInId, optOutId, new ApiCallback<Object>() {
            @Override
            public void failure(ApiError apiError) {
                // The navigation activity is checked for null before each use in these response
                // handlers.
                if (getNavigationActivity() != null) {
                    getNavigationActivity().dismissModal("modal.screen.loading");
                }

                showMessage(R.string.sorry, R.string.unexpected_error_capitalized);
            }

            @Override
            public void success(Object o, Response response) {
                if (getNavigationActivity() != null) {
                    getNavigationActivity().dismissModal("modal.screen.loading");
                }

                BoxFactorController.refreshBoxFactors(getHostActivity(), false, boxId);

                // saved is set before the two back presses so that allowsBack returns true for
                // them. The two presses leave this screen and the one below it.
                saved = true;

                if (getNavigationActivity() != null) {
                    getNavigationActivity().onBackPressed();
                    getNavigationActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Guards against calls made before onCreateView has bound the views.
     */
    public void refreshViews() {
        if (saveButton == null) {
            return;
        }

        // The listener reads the fields when it is clicked, so it uses the state at click time,
        // not at bind time.
        saveButton.setOnClickListener(view -> {
            boolean hasOptInOrOutSelection = optInId != null || optOutId != null || optInDeclined || optOutDeclined;

            // if the user has made no selection, just leave the screen without saving
            if (!hasOptInOrOutSelection) {
                getNavigationActivity().onBackPressed();
            } else {
                // This is true when only an opt-in id is set and the opt-out side is neither
                // chosen nor declined. Example: optInId 4, optOutId null and optOutDeclined false
                // give true, so dialog message 3 is shown. The next line is the mirror case and
                // leads to message 2.
                boolean declinedOptIn = optInId != null && optOutId == null && !optOutDeclined;
                boolean declinedOptOut = optInId == null && optOutId != null && !optInDeclined;

                // no confirmation needed for the save if the user hasn't skipped an opt-in /
                // opt-out
                if (!declinedOptIn && !declinedOptOut) {
                    saveChoices();
                } else {
                    // a confirmation is needed if the user has made a null selection
                    int messageId = declinedOptIn ? 3 : 2;

                    getNavigationActivity().showFragment(ConfirmDialog.create(messageId, new ConfirmClickListener(this)), "modal.default.confirm");
                }
            }
        });

        BBXUser user = UserSession.getUser();

        if (user != null) {
            greetingText.setText("xo, " + user.getFirstName());
        } else {
            greetingText.setText("xo, subscriber");
        }

        // Only the first ADD_ON box factor for boxId supplies the edit deadline.
        ArrayList<BoxFactor> sampleChoiceBoxFactors = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.ADD_ON, boxId);

        // take the server supplied time and format it in US/Eastern format
        if (sampleChoiceBoxFactors.size() > 0 && sampleChoiceBoxFactors.get(0).getEndsAt() != null) {
            // The pattern renders, for example, "March 5 3:07PM" in New York time. The month name
            // follows the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d h:mmaa");

            sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));

            String userTimezoneEndDate = sdf.format(sampleChoiceBoxFactors.get(0).getEndsAt());

            editLockedText.setText("You will be able to edit these choices\nuntil " + userTimezoneEndDate + " EST");
        } else {
            editLockedText.setText("You will be able to edit these choices\nuntil rebilling");
        }

        // if the user selected an opt-in option, set its title in the text view,
        // otherwise set it depending on whether the user skipped or None Selected
        if (optInId != null) {
            // If the controller has no option for the id, the label falls back to the same text as
            // when no id is set.
            BoxFactorOption boxFactorOption = BoxFactorController.getBoxFactorOption(optInId);

            if (boxFactorOption != null) {
                optInText.setText(boxFactorOption.getTitle());
                optInHelperText.setText("TAP TO EDIT");
            } else {
                String title = "tap here to choose";
                if (optInDeclined) {
                    title = "(I don’t want to pick one)";
                }

                optInText.setText(title);
                optInHelperText.setText(optInDeclined ? "TAP TO EDIT" : "PICK ONE");
            }
        } else {
            String title = "tap here to choose";
            if (optInDeclined) {
                title = "(I don’t want to pick one)";
            }

            optInText.setText(title);
            optInHelperText.setText(optInDeclined ? "TAP TO EDIT" : "PICK ONE");
        }

        if (optOutId != null) {
            BoxFactorOption boxFactorOption = BoxFactorController.getBoxFactorOption(optOutId);

            if (boxFactorOption != null) {
                optOutText.setText(boxFactorOption.getTitle());
                optOutHelperText.setText("TAP TO EDIT");
            } else {
                String title = "tap here to choose";
                if (optOutDeclined) {
                    title = "(I don’t want to skip one)";
                }

                optOutText.setText(title);
                optOutHelperText.setText(optOutDeclined ? "TAP TO EDIT" : "SKIP ONE");
            }
        } else {
            String title = "tap here to choose";
            if (optOutDeclined) {
                title = "(I don’t want to skip one)";
            }

            optOutText.setText(title);
            optOutHelperText.setText(optOutDeclined ? "TAP TO EDIT" : "SKIP ONE");
        }

        // The button is silver under the same condition that makes the save click leave without
        // saving, and accent-coloured otherwise.
        if (optOutId == null && optInId == null && !optInDeclined && !optOutDeclined) {
            saveButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getSilverColor()));
        } else {
            saveButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        }
    }
}
