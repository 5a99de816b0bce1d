/*
 * Shows the options of one shop filter as a list with a checkmark per row and lets the user toggle
 * them. ProductFilterFragment sets options, title, filter and parentFilter before showing it. A
 * tap flips the option's selected flag and swaps the row's checkmark at once. In a filter that
 * does not allow multiple selection, selecting one option clears the others. Closing asks the
 * parent to recompute its results, then slides the view out to the right; on creation it slides in
 * from the right.
 */
package app.modal;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.shop.BBXShopFilter;
import com.calvitec.calvitec.models.shop.BBXShopFilterOption;

import animation.AnimationHelper;
import app.helpers.ChallengeLauncher;
import app.ui.ActionActivity;

import java.util.ArrayList;

public class FilterOptionFragment extends ActionActivity {
    public static final int DEFAULT_SELECTION = 0;
    public View contentView;
    public String title;
    public ArrayList<BBXShopFilterOption> options;
    public OptionAdapter optionAdapter;
    public BBXShopFilter filter;
    public ProductFilterFragment parentFilter;

    @Override
    public void animateOut(Runnable onAnimationsFinish) {
        // The parent re-queries before the slide-out starts, so its count reflects the toggles
        // made here.
        if (this.parentFilter != null) {
            this.parentFilter.updateResults();
        }
        AnimationHelper.translate(this.contentView, Float.valueOf(0.0f), Float.valueOf(getNavigationActivity().mainContainer.getWidth()), Float.valueOf(0.0f), Float.valueOf(0.0f), 300, onAnimationsFinish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so options must already be set; the adapter shows that list.
        this.optionAdapter = new OptionAdapter(this.options);
        setListAdapter(this.optionAdapter);
        this.optionAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.modal_fragment_product_filter_option, container, false);
        ImageView backButton = (ImageView) v.findViewById(R.id.navigation_left_item);
        TextView titleText = (TextView) v.findViewById(R.id.navigation_title_item);
        titleText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "lineto-brown-pro-regular.ttf"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The back arrow and the wider left tap area both send this modal's tag to
                // hideModal.
                FilterOptionFragment.this.getNavigationActivity().hideModal("modal.filter.option");
            }
        });
        v.findViewById(R.id.left_tap_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                FilterOptionFragment.this.getNavigationActivity().hideModal("modal.filter.option");
            }
        });
        if (this.title != null) {
            titleText.setText(this.title);
        }
        // Slides in from the right edge: x goes from the container width to 0 over 300 ms.
        AnimationHelper.translate(v, Float.valueOf(getNavigationActivity().mainContainer.getWidth()), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), 300, null);
        this.contentView = v;
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        // The icon shows the state after the toggle below. A selected option gets the unchecked
        // icon; an unselected one gets the checked icon, or its alternate when isCurrentMen is
        // true.
        BBXShopFilterOption filterOption = this.options.get(position);
        // Drawable ids: 2131230881 unchecked, 2131230882 checked, 2131230883 checked (alternate theme)
        int icon = 2131230882;
        if (filterOption.isSelected()) {
            icon = 2131230881;
        } else if (ChallengeLauncher.isCurrentMen()) {
            icon = 2131230883;
        }
        ((ImageView) v.findViewById(R.id.checkmark)).setImageDrawable(getResources().getDrawable(icon));
        // The flag is flipped only after the icon has been chosen from the old state.
        filterOption.setIsSelected(!filterOption.isSelected());
        // Example: in a single-select filter with A selected, tapping B selects B and clears A,
        // including A's checkmark if A's row is on screen.
        if (filterOption.isSelected() && !this.filter.allowsMultiSelect()) {
            for (int i = 0; i < this.options.size(); i++) {
                BBXShopFilterOption currOption = this.options.get(i);
                if (currOption != filterOption && currOption.isSelected()) {
                    currOption.setIsSelected(false);
                    // Only rows on screen have child views; the adapter redraws the rest
                    View row = l.getChildAt(i - l.getFirstVisiblePosition());
                    // Option i is child i minus the first visible position: with position 3 at the
                    // top, option 5 is child 2. Rows that are off screen give null.
                    if (row != null) {
                        ((ImageView) row.findViewById(R.id.checkmark)).setImageDrawable(getResources().getDrawable(2131230881));
                    }
                }
            }
        }
    }

    /**
     * Adapter over the options list; getView inflates each row itself, so no layout id is passed
     * (0).
     */
    public class OptionAdapter extends ArrayAdapter<BBXShopFilterOption> {
        public OptionAdapter(ArrayList<BBXShopFilterOption> activities) {
            super(FilterOptionFragment.this.getActivity(), 0, activities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a row is inflated only when none is passed in.
            if (convertView == null) {
                convertView = FilterOptionFragment.this.getActivity().getLayoutInflater().inflate(R.layout.list_item_product_filter_option, (ViewGroup) null);
            }
            // Starts from the unchecked icon; a selected option gets the checked icon, or its
            // alternate when isCurrentMen is true.
            int checkMarkId = 2131230881;
            BBXShopFilterOption item = (BBXShopFilterOption) getItem(position);
            ((TextView) convertView.findViewById(com.facebook.R.id.title)).setText(item.getTitle());
            if (item.isSelected()) {
                checkMarkId = ChallengeLauncher.isCurrentMen() ? 2131230883 : 2131230882;
            }
            ((ImageView) convertView.findViewById(R.id.checkmark)).setImageDrawable(FilterOptionFragment.this.getResources().getDrawable(checkMarkId));
            return convertView;
        }
    }
}
