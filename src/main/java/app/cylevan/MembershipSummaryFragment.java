/*
 * Shows the membership customization screen for one vertical as up to three tabs, each holding
 * option sets that lead to the detailed choice screens. onResume rebuilds the tab model from
 * BoxFactorController, recreates the header views only when the tab count changes, then calls
 * selectTab. selectTab highlights the header, sets the description and binds or builds one
 * MembershipOptionSetView per entry, marking entries that match the user's saved choices. Tapping
 * an option set calls openOptionSet, which picks the next screen or shows a remove confirmation.
 * verticalId and currentTab are expected to be set before the fragment resumes and are saved with
 * the instance state.
 */
package app.cylevan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import animation.ThemeColors;
import app.modal.ConfirmDialog;
import app.ui.BaseFragment;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.boxes.MembershipOptionSetView;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;

public class MembershipSummaryFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;

    public Integer verticalId;
    public Integer currentTab;
    public BoxFactorEligibility eligibility;
    public LinearLayout pickerContainer;
    public BBXTextView categoryDescriptionView;
    public LinearLayout optionTypesContainer;
    public ArrayList<MembershipOptionSetView> optionSetViews;

    /**
     * Ordered tab model: each tab is paired with its entries, and each entry is an option type
     * plus an optional specific option. A null type or a null option marks a generic entry.
     */
    public ArrayList<Tuple<MembershipTab, ArrayList<Tuple<BoxFactorOption.BoxFactorOptionType, BoxFactorOption>>>> tabs;
    public ArrayList<BBXTextView> tabTitleViews;
    public ArrayList<View> tabBars;

    /**
     * When currentTab equals this value, the option sets after the first three are added one
     * second later instead of at once; the value defaults to 0.
     */
    public int deferredTabIndex;

    // The customization screens name the vertical their box id.
    public Integer getBoxId() {
        return verticalId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the vertical id and the current tab if they were saved
        if (savedInstanceState != null) {
            // getInt returns 0 for a missing key, so both values become 0 when the bundle lacks
            // them.
            verticalId = savedInstanceState.getInt("box.customization.membership.summary.vertical.id");
            currentTab = savedInstanceState.getInt("box.customization.membership.summary.current.tab");
        }

        // Define the eligibility of the user
        eligibility = BoxFactorController.cachedEligibility;
        // Without a cached eligibility, a load is started and the field is filled when it arrives.
        // Views bound before then get a null eligibility, and openOptionSet falls back to the
        // controller cache in that case.
        if (eligibility == null) {
            BoxFactorController.loadEligibility(new ApiCallback() {
                @Override
                public void success(Object data, Response response) {
                    BoxFactorEligibility eligibility = (BoxFactorEligibility) data;
                    // The qualified this is needed because the local variable shadows the field.
                    MembershipSummaryFragment.this.eligibility = eligibility;
                }

                // A failed load leaves eligibility null.
                @Override
                public void failure(ApiError error) {
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the fragment from the layout file
        View view = inflater.inflate(R.layout.fragment_box_customization_sample_choice_membership, container, false);
        // onResume and selectTab check pickerContainer for null, so no tabs are built until these
        // views exist.
        pickerContainer = (LinearLayout) view.findViewById(R.id.picker_container);
        categoryDescriptionView = (BBXTextView) view.findViewById(R.id.membership_category_description_text_view);
        optionTypesContainer = (LinearLayout) view.findViewById(R.id.option_types_container);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get the available option types object for each category
        tabs = new ArrayList<>();
        // The model is rebuilt on every resume, so changes made while another screen was on top
        // are picked up when the user returns.
        ArrayList<Tuple<BoxFactorOption.BoxFactorOptionType,
                BoxFactorOption>> discoverTuples = new ArrayList<>();
        ArrayList<Tuple<BoxFactorOption.BoxFactorOptionType,
                BoxFactorOption>> curationTuples = new ArrayList<>();
        ArrayList<Tuple<BoxFactorOption.BoxFactorOptionType,
                BoxFactorOption>> shoppingTuples = new ArrayList<>();

        // Check the Discover options that are available
        discoverTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                BoxFactorOption>(null, null));
        // Discover always gets a leading (null, null) entry. A Category entry follows only when
        // the vertical has at least one opt-in category option.
        ArrayList<BoxFactorOption> optInCategories =
                BoxFactorController.findOptions(BoxFactor.BoxFactorType.CATEGORY_OPT_IN, verticalId);
        if (optInCategories.size() > 0) {
            discoverTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                    BoxFactorOption>(BoxFactorOption.BoxFactorOptionType.CATEGORY, null));
        }
        int totalProducts = BoxFactorController.findOptionsOfType(BoxFactor.BoxFactorType.SAMPLE_CHOICE,
                BoxFactorOption.BoxFactorOptionType.PRODUCT, verticalId).size();
        // A Product entry is added only when at least one sample-choice product option exists, and
        // its option stays null.
        if (totalProducts > 0) {
            discoverTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                    BoxFactorOption>(BoxFactorOption.BoxFactorOptionType.PRODUCT, null));
        }

        // Check the Curation options that are available
        for (BoxFactorOption boxOption : BoxFactorController.findOptionsOfType(
                BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.BOX,
                verticalId)) {
            // Curation gets one entry per box option followed by one per kit option, each carrying
            // its specific option, so the tab exists only when at least one such option exists.
            curationTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                    BoxFactorOption>(BoxFactorOption.BoxFactorOptionType.BOX, boxOption));
        }
        for (BoxFactorOption kitOption : BoxFactorController.findOptionsOfType(
                BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.KIT,
                verticalId)) {
            curationTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                    BoxFactorOption>(BoxFactorOption.BoxFactorOptionType.KIT, kitOption));
        }

        // Check the Shopping options that are available
        int swapForPointOptions =
                BoxFactorController.findOptionsOfType(BoxFactor.BoxFactorType.SAMPLE_CHOICE,
                        BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS, verticalId).size();
        // A swap-for-points entry is added only when at least one such option exists.
        if (swapForPointOptions > 0) {
            shoppingTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                    BoxFactorOption>(BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS, null));
        }
        int addOnChoices = BoxFactorController.countChoices(BoxFactor.BoxFactorType.ADD_ON,
                verticalId);
        // An add-on count of exactly 3 adds a (null, null) Shopping entry; BoxActionClickListener
        // tests the same count.
        if (addOnChoices == 3) {
            shoppingTuples.add(new Tuple<BoxFactorOption.BoxFactorOptionType,
                    BoxFactorOption>(null, null));
        }

        // Discover always passes because of its leading entry. The order is Discover, Curation,
        // Shopping, so with no Curation options Shopping moves to index 1.
        if (discoverTuples.size() > 0) {
            tabs.add(new Tuple<>(MembershipTab.DISCOVER, discoverTuples));
        }
        if (curationTuples.size() > 0) {
            tabs.add(new Tuple<>(MembershipTab.CURATION, curationTuples));
        }
        if (shoppingTuples.size() > 0) {
            tabs.add(new Tuple<>(MembershipTab.SHOPPING, shoppingTuples));
        }


        // Check if tabs need to be set up and configure the selected one
        if (tabs != null && pickerContainer != null) {
            // Headers are rebuilt only when the tab count differs from the views already built.
            // With an equal count, the old headers and their index-bound listeners are reused as
            // they are.
            if (tabTitleViews == null || tabBars == null ||
                    tabTitleViews.size() != tabs.size() || tabBars.size() != tabs.size()) {
                pickerContainer.removeAllViews();
                tabTitleViews = new ArrayList<>();
                tabBars = new ArrayList<>();
                int tabIndex = 0;
                for (Tuple<MembershipTab, ArrayList<Tuple<BoxFactorOption.BoxFactorOptionType,
                        BoxFactorOption>>> tab : tabs) {
                    MembershipTab membershipTab = tab.x;

                    // Set up the category tab view
                    View tabView = LinearLayout.inflate(pickerContainer.getContext(),
                            R.layout.view_membership_tab_header, null);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Each header takes an equal share of the row; with three tabs each weight is
                    // 1/3, and the zero width lets the weights decide.
                    layoutParams.weight = 1.0f / tabs.size();
                    tabView.setLayoutParams(layoutParams);
                    pickerContainer.addView(tabView);

                    // Set up the category tab view information
                    BBXTextView optionTitle =
                            (BBXTextView) tabView.findViewById(R.id.option_category_title_view);
                    View barView = tabView.findViewById(R.id.bar_view);
                    switch (membershipTab) {
                        case DISCOVER:
                            optionTitle.setText("Help Us\nSurprise You");
                            break;
                        case CURATION:
                            optionTitle.setText("Know What's\nComing");
                            break;
                        case SHOPPING:
                            optionTitle.setText("Shop Your\nFavorites");
                            break;
                        default:
                            optionTitle.setText("");
                            break;
                    }
                    // The bar is tinted here, but selectTab decides whether it is visible.
                    int tabColor;
                    switch (membershipTab) {
                        case DISCOVER:
                            tabColor = Color.parseColor("#F4D6DE");
                            break;
                        case CURATION:
                            tabColor = Color.parseColor("#FFCCB6");
                            break;
                        case SHOPPING:
                            tabColor = Color.parseColor("#EBF0F5");
                            break;
                        default:
                            tabColor = Color.parseColor("#00000000");
                            break;
                    }
                    barView.setBackgroundColor(tabColor);

                    tabTitleViews.add(optionTitle);
                    tabBars.add(barView);

                    // Set up the click listener
                    tabView.setClickable(true);
                    // tabIndex++ hands each listener the position of its tab in tabs, starting at
                    // 0.
                    tabView.setOnClickListener(new TabClickListener(this, tabIndex++));
                }
            }
            // Runs on every resume, even when the headers were reused, so the selected tab's
            // option sets are rebound with fresh choices.
            selectTab(currentTab);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("box.customization.membership.summary.vertical.id", verticalId);
        outState.putInt("box.customization.membership.summary.current.tab", currentTab);
    }

    public final void selectTab(int tab) {
        // Out-of-range indexes are ignored. For example, with two tabs selectTab(2) returns
        // without changing the selection or the views.
        if (tabs == null || pickerContainer == null || tab >= tabs.size() ||
                tab >= tabTitleViews.size() || tab >= tabBars.size()) {
            return;
        }

        currentTab = tab;
        // The selection is also published on BoxFactorController.selectedTab.
        BoxFactorController.selectedTab = currentTab;
        for (int i = 0; i < tabs.size(); i++) {
            // The selected tab gets dark gray text and a visible bar; the others get silver text
            // and a GONE bar.
            int color = currentTab == i ? ThemeColors.getDarkGrayColor() :
                    ThemeColors.getSilverColor();
            tabTitleViews.get(i).setTextColor(color);
            tabBars.get(i).setVisibility(currentTab == i ? View.VISIBLE : View.GONE);
        }

        // Get all of the option types from the selected tab
        Tuple<MembershipTab, ArrayList<Tuple<BoxFactorOption.BoxFactorOptionType,
                BoxFactorOption>>> tab_object = tabs.get(currentTab);
        switch (tab_object.x) {
            case DISCOVER:
                categoryDescriptionView.setText("Have a say, but we’ll still surprise you!");
                break;
            case CURATION:
                categoryDescriptionView.setText("Choose a box based on a specific theme!");
                break;
            case SHOPPING:
                categoryDescriptionView.setText("Shop your full-size favorites—or\nfind something new!");
                break;
            default:
                categoryDescriptionView.setText("");
                break;
        }

        // Collects the user's sample-choice, opt-in and opt-out choices for the vertical and turns
        // each into its option. matchesOption tests ids against the whole list, but only the first
        // entry decides the type-based matches.
        ArrayList<BoxFactorOptionChoice> choices = BoxFactorController.findChoices(
                BoxFactor.BoxFactorType.SAMPLE_CHOICE, verticalId);
        choices.addAll(BoxFactorController.findChoices(
                BoxFactor.BoxFactorType.CATEGORY_OPT_IN, verticalId));
        choices.addAll(BoxFactorController.findChoices(
                BoxFactor.BoxFactorType.CATEGORY_OPT_OUT, verticalId));
        final ArrayList<BoxFactorOption> options = new ArrayList<>();
        for (BoxFactorOptionChoice choice : choices) {
            options.add(BoxFactorController.getOptionById(choice.getBoxFactorOptionId()));
        }
        // Existing views are reused only when their count equals this tab's entry count, and are
        // rebound by position with new match state and a new click listener. For example,
        // switching from a three-entry Discover tab to a three-entry Curation tab reuses all three
        // views.
        if (optionSetViews != null &&
                optionSetViews.size() == tab_object.y.size()) {
            // We've already built the options views for this tab, just bind the new data
            for (int i = 0; i < tab_object.y.size(); i++) {
                Tuple<BoxFactorOption.BoxFactorOptionType, BoxFactorOption> optionTuple =
                        tab_object.y.get(i);
                final MembershipOptionSetView optionSet = optionSetViews.get(i);
                optionSet.bind(tab_object.x, optionTuple.x, optionTuple.y,
                        tab_object.x.matchesOption(options, optionTuple.x, optionTuple.y),
                        eligibility);
                optionSet.setClickable(true);
                optionSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MembershipSummaryFragment.openOptionSet(MembershipSummaryFragment.this,
                                optionSet);
                    }
                });
            }
        } else {
            // Otherwise every old view is removed and the list restarts empty, so addOptionSetView
            // appends from position 0.
            optionSetViews = new ArrayList<>();
            optionTypesContainer.removeAllViews();
            for (int i = 0; i < tab_object.y.size(); i++) {
                final Tuple<BoxFactorOption.BoxFactorOptionType,
                        BoxFactorOption> optionTuple = tab_object.y.get(i);
                final MembershipTab membershipTab = tab_object.x;
                // Example: with deferredTabIndex 0 and currentTab 0, entries 0 to 2 are built at
                // once and entries 3 and later are each posted one second later. On any other tab,
                // every entry is built immediately.
                if (i < 3 || deferredTabIndex != currentTab) {
                    // Bind each of the tab's option types to the view
                    addOptionSetView(membershipTab, optionTuple, options);
                } else {
                    // Defer view building for 1 sec.
                    new Handler().postDelayed(new Runnable() {
                        // new Handler() uses the calling thread's looper, so the deferred view is
                        // added on the same thread that scheduled it.
                        public void run() {
                            addOptionSetView(membershipTab, optionTuple, options);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Inflates one option set view, appends it both to the container and to optionSetViews, binds
     * it with its match state and wires its tap to openOptionSet.
     */
    public final void addOptionSetView(MembershipTab tab,
                                       Tuple<BoxFactorOption.BoxFactorOptionType, BoxFactorOption> optionTuple,
                                       ArrayList<BoxFactorOption> options) {
        final MembershipOptionSetView optionSet =
                (MembershipOptionSetView) LinearLayout.inflate(optionTypesContainer.getContext(),
                        R.layout.view_membership_option_set, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Bottom margin of 11 density-independent pixels converted to pixels; for example, a
        // density of 2.0 gives 22 px, with the fraction truncated.
        layoutParams.setMargins(0, 0, 0, (int) (11 *
                getResources().getDisplayMetrics().density));
        optionSet.setLayoutParams(layoutParams);
        optionTypesContainer.addView(optionSet);
        optionSetViews.add(optionSet);

        optionSet.bind(tab, optionTuple.x,
                optionTuple.y,
                tab.matchesOption(options, optionTuple.x, optionTuple.y),
                eligibility);
        optionSet.setClickable(true);
        optionSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MembershipSummaryFragment.openOptionSet(MembershipSummaryFragment.this,
                        optionSet);
            }
        });
    }

    /**
     * Checks in a fixed order: Shopping swap-for-points, then any other Shopping entry, then an
     * entry with a specific option, then Product or Category by type. If none applies, a remove
     * confirmation is shown.
     */
    public static void openOptionSet(MembershipSummaryFragment fragment,
                                     MembershipOptionSetView optionSet) {
        Integer verticalId = fragment.verticalId;
        Fragment destination = null;
        if (optionSet.selectionSection == MembershipTab.SHOPPING &&
                optionSet.optionType == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS) {
            // Navigate to the Swap For Points fragment
            SwapForPointsFragment swapFragment = new SwapForPointsFragment();
            swapFragment.verticalId = verticalId;
            // The view's own eligibility wins; the controller cache is used only when the view was
            // bound with none.
            if (optionSet.eligibility == null) {
                swapFragment.eligibility = BoxFactorController.cachedEligibility;
            } else {
                swapFragment.eligibility = optionSet.eligibility;
            }
            destination = swapFragment;
        } else if (optionSet.selectionSection == MembershipTab.SHOPPING) {
            // Any other Shopping entry, such as the (null, null) add-on entry, opens the add-ons
            // screen for this vertical.
            destination = AddOnsFragment.newInstance(verticalId);
        } else if (optionSet.option != null) {
            // Curation entries always carry their box or kit option, so they land here with that
            // option's id.
            Integer optionId = optionSet.option.getBoxFactorOptionId();
            SampleChoiceFragment2 sampleChoice = new SampleChoiceFragment2();
            sampleChoice.verticalId = verticalId;
            sampleChoice.optionId = optionId;
            destination = sampleChoice;
        } else if (optionSet.optionType != null) {
            if (optionSet.optionType == BoxFactorOption.BoxFactorOptionType.PRODUCT) {
                // Navigate to the Sample Choice fragment
                SampleChoiceFragment productPickerFragment = new SampleChoiceFragment();
                productPickerFragment.boxId = verticalId;
                destination = productPickerFragment;
            } else if (optionSet.optionType == BoxFactorOption.BoxFactorOptionType.CATEGORY) {
                // Navigate to the Opt In / Opted Out fragment
                OptInOptOutFragment optInOptOut = new OptInOptOutFragment();
                optInOptOut.boxId = verticalId;
                // Look up the opt in and opt out choices
                BoxFactorOptionChoice optInChoice =
                        BoxFactorController.findChoice(BoxFactor.BoxFactorType.CATEGORY_OPT_IN);
                BoxFactorOptionChoice optOutChoice =
                        BoxFactorController.findChoice(BoxFactor.BoxFactorType.CATEGORY_OPT_OUT);
                // The editable ids start equal to the initial ids taken from the saved opt-in and
                // opt-out choices.
                optInOptOut.initialOptInId = optInChoice == null ? null :
                        optInChoice.getBoxFactorOptionId();
                Integer optOutId = optOutChoice == null ? null :
                        optOutChoice.getBoxFactorOptionId();
                optInOptOut.optInId = optInOptOut.initialOptInId;
                optInOptOut.optOutId = optOutId;
                optInOptOut.initialOptOutId = optOutId;
                // Trace: a saved opt-out with no opt-in sets optInDeclined; a saved opt-in with no
                // opt-out sets optOutDeclined; both saved or neither saved leave both flags false.
                optInOptOut.optInDeclined =
                        optInOptOut.initialOptInId == null && optOutId != null;
                optInOptOut.optOutDeclined =
                        optInOptOut.initialOptInId != null && optOutId == null;
                destination = optInOptOut;
            }
        }

        // With no destination, for example for Discover's (null, null) entry, a confirm dialog is
        // shown whose confirm action runs ConfirmRemoveClickListener.
        if (destination != null) {
            fragment.getNavigationActivity().pushPrimaryFragment(destination);
        } else {
            fragment.getNavigationActivity().showFragment(
                    ConfirmDialog.create(4,
                            new ConfirmRemoveClickListener(fragment)), "modal.default.confirm"
            );
        }
    }

    /**
     * Tabs of the summary screen; matchesOption decides whether an entry matches the saved options
     * passed to bind.
     */
    public enum MembershipTab {
        DISCOVER, CURATION, SHOPPING;

        public boolean matchesOption(ArrayList<BoxFactorOption> currentOptions,
                                     BoxFactorOption.BoxFactorOptionType optionType,
                                     BoxFactorOption option) {
            // If we have a box factor option saved, then we should check that first
            if (currentOptions != null && option != null) {
                // An entry with a specific option matches whenever its id equals any saved
                // option's id, in any tab; ids are compared as ints.
                for (BoxFactorOption saved_option : currentOptions) {
                    if (option.getBoxFactorOptionId().intValue() == saved_option.getBoxFactorOptionId().intValue()) {
                        return true;
                    }
                }
            }

            switch (this) {
                case DISCOVER:
                    // Check if we've saved ANY categories
                    if (currentOptions.size() == 0 && optionType == null) {
                        return true;
                    }

                    // Check if we saved a category
                    if (currentOptions.size() >= 1 &&
                            optionType == BoxFactorOption.BoxFactorOptionType.CATEGORY &&
                            currentOptions.get(0).getOptionType() ==
                                    BoxFactorOption.BoxFactorOptionType.CATEGORY) {
                        return true;
                    }

                    // Check if they've opted for any products
                    return optionType == BoxFactorOption.BoxFactorOptionType.PRODUCT &&
                            currentOptions.size() > 0 &&
                            currentOptions.get(0).getOptionType() ==
                                    BoxFactorOption.BoxFactorOptionType.PRODUCT;

                // Swap-for-points matches when the first saved option is swap-for-points; other
                // Shopping entries never match here.
                case SHOPPING:
                    // Check if they've opted to swap for points
                    if (optionType == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS &&
                            currentOptions.size() > 0 &&
                            currentOptions.get(0).getOptionType() ==
                                    BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS) {
                        return true;
                    }
                    // Curation has no case here, so it matches only through the option id check
                    // above.
                    break;
            }
            return false;
        }
    }
}
