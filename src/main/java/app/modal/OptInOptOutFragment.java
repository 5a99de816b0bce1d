/*
 * Shows a two-level picker modal for one opt-in or opt-out box factor. The first level lists
 * categories plus a trailing "leave blank" row. Tapping a category shows its sub-categories as
 * headers, each followed by its product types. create builds the filtered category list before
 * display, and onCreateView wires the views and adapter. onResume, refreshItems and updateLabels
 * keep the shared items list, header, back-button text and submit colour in step with
 * selectedOption, selectedId and hasSelection. Submit runs submitListener only when the choice
 * differs from the one passed to create, then dismisses the modal.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.helpers.ChallengeLauncher;
import app.ui.ActionActivity;
import animation.AnimationHelper;
import animation.ThemeColors;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.views.BBXTextView;

import java.util.ArrayList;

public class OptInOptOutFragment
        extends ActionActivity
 {
    public OptionAdapter adapter;
    public Button backButton;
    /**
     * Checkmark view of the blank row as last bound by getView, used as a fallback when a tapped
     * row has no check image of its own.
     */
    public View checkmark;
    /**
     * State of the check on the "leave blank" row; each tap of that row flips it, and setting it
     * true clears selectedId.
     */
    public boolean hasSelection;
    /**
     * Copies of the starting state taken in create; updateLabels and the submit handler compare
     * against them to decide whether anything changed.
     */
    public boolean initialHasSelection;
    /**
     * The category being browsed; null means the top-level list is shown, and this choice drives
     * both the row types and the labels.
     */
    public BoxFactorOption selectedOption;
    public Integer selectedId;
    public Integer initialId;
    /**
     * Dot view of the currently chosen product row, kept so the next choice can grey it; getView
     * clears it when a recycled row no longer shows the chosen id.
     */
    public View selectedDot;
    public BBXTextView headerTextView;
    public Button submitButton;
    /**
     * Backing list of the adapter, refilled in place by refreshItems; a null entry stands for the
     * blank row.
     */
    public ArrayList<BoxFactorOption> items;

    public View alphaView;
    public View modalView;
    public boolean pickOne;
    /**
     * Top-level categories fixed at create time; empty when the lookup did not return exactly one
     * box factor.
     */
    public ArrayList<BoxFactorOption> options;
    /**
     * Optional callback run by the submit button before the modal is dismissed; it receives the
     * submit button as its view.
     */
    public View.OnClickListener submitListener;

    /**
     * pickOne selects the opt-in factor type when true and opt-out when false, and also picks the
     * blank row's wording; a null ineligibilities list falls back to the controller's current
     * list.
     */
    public static OptInOptOutFragment create(boolean pickOne, ArrayList<Integer> ineligibilities, Integer selectedId, boolean hasSelection)
     {
        OptInOptOutFragment fragment = new OptInOptOutFragment();
        fragment.pickOne = pickOne;
        fragment.selectedId = selectedId;
        fragment.hasSelection = hasSelection;
        fragment.initialId = selectedId;
        fragment.initialHasSelection = hasSelection;

        if (ineligibilities == null)
         {
            ineligibilities = BoxFactorController.getIneligibilities();
        }
        ArrayList<BoxFactor> boxFactors = BoxFactorController.getBoxFactors(
                pickOne ? BoxFactor.BoxFactorType.CATEGORY_OPT_IN : BoxFactor.BoxFactorType.CATEGORY_OPT_OUT,
                ChallengeLauncher.getGenderCode()
        );

        // With zero factors or several factors of this type no categories are kept, so only the
        // blank row will appear.
        if (boxFactors.size() == 1)
         {
            BoxFactor boxFactor = boxFactors.get(0);
            // Strips the ineligible options from this factor before its tree is scanned below.
            boxFactor.removeIneligibleOptions(ineligibilities);

            // keep only top-level options that have at least one child with its own children
            ArrayList<BoxFactorOption> unclicked = new ArrayList<BoxFactorOption>();
            // Example: a category whose children are one item with two children and one leaf is
            // kept, because one child has children; a category whose children are all leaves is
            // dropped, so every kept category yields at least one header when tapped.
            for (BoxFactorOption boxFactorOption : boxFactor.getOptions())
             {
                boolean hasSubOptions = false;

                for ( BoxFactorOption option : boxFactorOption.getChildren() )
                 {
                    if ( option.getChildren().size() > 0 )
                     {
                        hasSubOptions = true;
                    }
                }

                if ( hasSubOptions )
                 {
                    unclicked.add(boxFactorOption);
                }
            }

            fragment.options = unclicked;
        }
         else
         {
            fragment.options = new ArrayList<BoxFactorOption>();
        }

        return fragment;
    }

    /**
     * Re-applies the controller's current ineligibility list to every opt-in and opt-out factor
     * for the current gender code. It then slides the dialog down by the modal container's height
     * in 300 ms and fades the backdrop from 0.4 to 0 in 200 ms; only the slide reports to
     * callback.
     */
    @Override
    public void animateOut(Runnable callback)
     {
        for (BoxFactor factor : BoxFactorController.getBoxFactors(
                BoxFactor.BoxFactorType.CATEGORY_OPT_IN,
                ChallengeLauncher.getGenderCode()
        ))
         {
            factor.removeIneligibleOptions(BoxFactorController.getIneligibilities());
        }

        for (BoxFactor factor : BoxFactorController.getBoxFactors(
                BoxFactor.BoxFactorType.CATEGORY_OPT_OUT,
                ChallengeLauncher.getGenderCode()
        ))
         {
            factor.removeIneligibleOptions(BoxFactorController.getIneligibilities());
        }

        AnimationHelper.translate(this.modalView, 0.0f, 0.0f, 0.0f, (float) getNavigationActivity().getModalView().getHeight(), 300, callback);
        AnimationHelper.fadeAnimate(this.alphaView, 200, 0.4f, 0f, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_opt_in_opt_out, container, false);

        // ArrayAdapter keeps a reference to the list it is given, so refreshItems can clear and
        // refill this list and then call notifyDataSetChanged.
        this.items = new ArrayList<BoxFactorOption>();
        this.adapter = new OptionAdapter(this.items);
        setListAdapter(this.adapter);

        this.modalView = view.findViewById(R.id.dialog);
        // Slides the dialog up into place from one modal-height below in 300 ms while the backdrop
        // fades in to 0.4.
        AnimationHelper.translate(this.modalView, 0.0f, 0.0f, (float) getNavigationActivity().getModalView().getHeight(), 0.0f, 300, null);
        this.alphaView = view.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(this.alphaView, 200, 0.0f, 0.4f, null);

        this.backButton = (Button) view.findViewById(R.id.back_button);
        this.backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
             {
                // Back acts as CLOSE at the top level and as BACK inside a category; going back
                // returns to the category list without touching selectedId or hasSelection.
                if (OptInOptOutFragment.this.selectedOption == null)
                 {
                    OptInOptOutFragment.this.getNavigationActivity().dismissModal("modal.box.customization.category.opt");
                }
                 else
                 {
                    OptInOptOutFragment.this.selectedOption = null;
                    OptInOptOutFragment.this.updateLabels();
                    OptInOptOutFragment.this.refreshItems();
                }
            }
        });

        this.submitButton = (Button) view.findViewById(R.id.submit_button);
        this.submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
             {
                // only submit when the selection differs from the initial one
                boolean changed = false;
                // The same change test appears in updateLabels, which greys the button when this
                // returns false; the two must stay alike. A null id is mapped to -1 for both the
                // current choice and the initial one before comparing.
                if (OptInOptOutFragment.this.hasSelection != OptInOptOutFragment.this.initialHasSelection)
                    changed = true;
                else {
                    int selectedInt = (selectedId == null) ? -1 : selectedId.intValue();
                    int initialInt = (initialId == null) ? -1 : initialId.intValue();
                    changed = selectedInt != initialInt;
                }
                // An unchanged choice leaves the button inert: the listener does not run and the
                // modal stays open.
                if (changed) {
                    if (OptInOptOutFragment.this.submitListener != null) {
                        OptInOptOutFragment.this.submitListener.onClick(OptInOptOutFragment.this.submitButton);
                    }
                    OptInOptOutFragment.this.getNavigationActivity().dismissModal("modal.box.customization.category.opt");
                }
            }
        });
        this.headerTextView = (BBXTextView) view.findViewById(R.id.header_text_view);
        return view;
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id)
     {
        // Dispatches on the row type from OptionAdapter: 0 opens a category, 1 toggles the blank
        // row, 2 is a header and does nothing, and 3 chooses a product type.
        switch (this.adapter.getItemViewType(position))
         {
            case 0 :
                 this.selectedOption = (BoxFactorOption) this.adapter.getItem(position);
                 refreshItems();
                 break;

            case 1 :
                 // Turning the blank row on clears selectedId; turning it off does not restore it,
                 // so selectedId stays null either way.
                 this.hasSelection = !this.hasSelection;
                 if (this.hasSelection)
                 {
                    this.selectedId = null;
                 }
                 // Looks for a check image in the tapped row first, else uses the checkmark saved
                 // by getView; visibility 0 is View.VISIBLE and 8 is View.GONE.
                 if (view.findViewById(R.id.check_image_view) != null)
                 {
                    view.findViewById(R.id.check_image_view).setVisibility(this.hasSelection ? 0 : 8);
                 }
                 else if (this.checkmark != null)
                 {
                    this.checkmark.setVisibility(this.hasSelection ? 0 : 8);
                 }
                 break;

            case 2 :
                 break;

            default :
                 // Greys the previously chosen dot before lighting this row's, so only one dot
                 // shows as active until the list rebinds.
                 if (this.selectedDot != null)
                 {
                    this.selectedDot.setBackgroundResource(R.drawable.bean_grey_medium_inactive);
                 }
                 if (view.findViewById(R.id.bean_dot) != null)
                 {
                    this.selectedDot = view.findViewById(R.id.bean_dot);
                    this.selectedDot.setBackgroundResource(R.drawable.bean_orange_creamsicle_active);
                 }
                 this.selectedId = (this.adapter.getItem(position)).getBoxFactorOptionId();
                 // The rebind lets getView re-colour every visible dot from the new selectedId.
                 this.adapter.notifyDataSetChanged();
        }

        // Runs after every tap, including header taps, so header, back and submit labels always
        // match the current state.
        updateLabels();
    }

    @Override
    public void onResume()
     {
        super.onResume();
        if (getListView() != null)
         {
            // Rebuilding only when a list view exists restores the level that selectedOption
            // points to.
            refreshItems();
            updateLabels();
        }
    }

    /**
     * Rebuilds items for the current level; OptionAdapter assigns row types from selectedOption
     * and each entry's child count.
     */
    public final void refreshItems()
     {
        this.items.clear();

        if (this.selectedOption != null)
        {
            // each child with children becomes a header followed by its own children
            for (BoxFactorOption option : this.selectedOption.getChildren())
             {
                if ( option.getChildren().size() > 0 )
                 {
                    // Only children that have children appear here, each as a header followed by
                    // its own children; the category's leaf children are left out.
                    items.add(option);

                    items.addAll(option.getChildren());
                }
            }
        }
         else
        {
            this.items.addAll(this.options);
            // The null entry is always added last and is what OptionAdapter renders as the blank
            // row.
            this.items.add(null);

            if (getListView() != null)
             {
                // fit the list to its rows, capped at five and a half rows
                double visibleItems = this.options.size() + 1;
                if (visibleItems > 5.0d)
                    visibleItems = 5.5d;
                int height = (int) (visibleItems * 55.0d * getResources().getDisplayMetrics().density);
                getListView().setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Each view is null-checked, so this can run before onCreateView has found them.
     */
    public void updateLabels()
     {
        if (this.headerTextView != null) {
            this.headerTextView.setText(this.selectedOption == null ? "CHOOSE ONE CATEGORY" : "CHOOSE ONE PRODUCT TYPE");
        }
        if (this.backButton != null) {
            this.backButton.setText(this.selectedOption == null ? "CLOSE" : "BACK");
        }
        if (this.submitButton != null) {
            boolean changed;

            // Example: with an initial id of 12 and hasSelection unchanged, choosing id 12 again
            // compares 12 to 12 and stays silver, while tapping the blank row on flips
            // hasSelection and turns the button to the accent colour.
            if (this.hasSelection == this.initialHasSelection) {
                int currentInt = (this.selectedId == null) ? -1 : this.selectedId;
                int initialInt = (this.initialId == null) ? -1 : this.initialId;
                changed = (currentInt == initialInt) ? false : true;

            } else {
                changed = true;
            }
            this.submitButton.setBackground(ThemeColors.createStateDrawable(changed ? ThemeColors.getAccentColor() : ThemeColors.getSilverColor()));
            this.submitButton.setText("CHOOSE");
        }
    }

    /**
     * Adapter over the fragment's items list that renders four row layouts and reads the
     * fragment's selection state while binding.
     */
    public class OptionAdapter extends ArrayAdapter<BoxFactorOption>
     {
        public OptionAdapter(ArrayList<BoxFactorOption> items)
         {
            super (OptInOptOutFragment.this.getHostActivity(), 0, items);
        }

        @Override
        public int getViewTypeCount()
         {
            // Must cover every value getItemViewType returns, 0 to 3, so ListView recycles each
            // layout only into rows of the same type.
            return 4;
        }

        // 0: category, 1: "leave blank" row, 2: sub-category header, 3: selectable product type
        @Override
        public int getItemViewType(int position)
         {
            if (OptInOptOutFragment.this.selectedOption == null)
             {
                BoxFactorOption option = (BoxFactorOption) getItem(position);

                if (option == null)
                {
                    return 1;
                }
                return 0;
            }
             else
             {
                // The sub-level list holds no null entry, so getChildren is always called on a
                // real option; a row is a header exactly when it has children.
                BoxFactorOption option = (BoxFactorOption) getItem(position);
                if ( option.getChildren().size() > 0 )
                {
                    return 2;
                }
                else
                {
                    return 3;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
         {
            int type = getItemViewType(position);
            BoxFactorOption option = getItem(position);

            // A recycled convertView already has this row's type, because ListView recycles per
            // view type, so only fresh rows are inflated.
            if (convertView == null)
             {
                switch (type)
                 {
                    case 0 :
                         convertView = OptInOptOutFragment.this.getHostActivity().getLayoutInflater().inflate(R.layout
                                 .list_item_category_opt_in_opt_out_level_1_category, null);
                         break;

                    case 1 :
                         convertView = OptInOptOutFragment.this.getHostActivity().getLayoutInflater().inflate(R.layout
                                 .list_item_category_opt_in_opt_out_choose_none, null);
                         break;

                    case 2 :
                         convertView = OptInOptOutFragment.this.getHostActivity().getLayoutInflater().inflate(R.layout
                                 .list_item_category_opt_in_opt_out_level_2_category, null);
                         break;

                    case 3 :
                         convertView = OptInOptOutFragment.this.getHostActivity().getLayoutInflater().inflate(R.layout
                                 .list_item_category_opt_in_opt_out_level_3_category, null);

                }
            }

            switch (type)
             {
                case 0 :
                     ((BBXTextView) convertView.findViewById(R.id.title_text_view)).setText(option.getTitle());
                     break;

                case 1 :
                     ((BBXTextView) convertView.findViewById(R.id.title_text_view)).setText(
                             OptInOptOutFragment.this.pickOne ? "Or leave \u2018Pick One\u2019 blank" :
                                     "Or leave \u2018Skip One\u2019 blank"
                     );
                     // Saved so onListItemClick can update the blank row's check without a full
                     // rebind.
                     OptInOptOutFragment.this.checkmark = convertView.findViewById(R.id.checkmark_image_view);
                     convertView.findViewById(R.id.checkmark_image_view).setVisibility(OptInOptOutFragment
                             .this.hasSelection ? 0 : 8);
                     break;

                case 2 :
                     // Disabled so the header reads as non-selectable; onListItemClick also
                     // ignores its taps.
                     convertView.setEnabled(false);
                     ((BBXTextView) convertView.findViewById(R.id.title_text_view)).setText(option.getTitle());
                     break;

                case 3 :
                     ((BBXTextView) convertView.findViewById(R.id.title_text_view)).setText(option.getTitle());
                     if ((OptInOptOutFragment.this.selectedId != null) &&
                             option.getBoxFactorOptionId().equals(OptInOptOutFragment.this.selectedId))
                     {
                        convertView.findViewById(R.id.bean_dot).setBackgroundResource(R.drawable
                                .bean_orange_creamsicle_active);
                        OptInOptOutFragment.this.selectedDot = convertView.findViewById(R.id.bean_dot);
                    }
                     else
                     {
                        convertView.findViewById(R.id.bean_dot).setBackgroundResource(R.drawable
                                .bean_grey_medium_inactive);
                        // A recycled row may still be held as selectedDot from its earlier
                        // position; clearing it keeps a later tap from greying a row that no
                        // longer shows the chosen id.
                        if (OptInOptOutFragment.this.selectedDot == convertView.findViewById(R.id.bean_dot))
                            OptInOptOutFragment.this.selectedDot = null;
                    }
            }

            return convertView;
        }
    }
}
