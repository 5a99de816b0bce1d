/*
 * Shows the order history as a list that can be filtered by order type and, when orders span more
 * than one year, by year. onCreate loads the history through OrderHistoryManager, or reuses it
 * when already loaded, and the shared callback builds the list adapter and the filter labels.
 * setupFilterOptions then wires the header filters to one shared options list; picking an option
 * updates the selected type or year, and refreshOrders refills the adapter's list from
 * OrderHistoryManager.filterHistory. Tapping an order pushes an OrderDetailFragment for it.
 */
package app.account.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.purchases.OrderHistoryItem;
import com.calvitec.calvitec.views.BBXTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Calendar;

import app.helpers.ChallengeLauncher;
import app.ui.BaseActivity;
import animation.ThemeColors;
import network.ApiError;
import retrofit2.Response;

public class OrderHistoryFragment extends BaseActivity {
    public static final int defaultFilterIndex = 0;

    public BBXTextView noResultsNotice;

    // filters
    public boolean hasMultipleYears = false;

    /**
     * Header shown when every order falls in one year; it only offers the type options.
     */
    public RelativeLayout singleFilter;
    public BBXTextView singleFilterTitle;
    public ImageView singleFilterIndicator;

    /**
     * Header shown when orders span several years, holding the year and type filters side by side.
     */
    public RelativeLayout doubleFilter;
    public RelativeLayout yearFilter;
    public BBXTextView yearFilterTitle;
    public ImageView yearFilterIndicator;
    public RelativeLayout typeFilter;
    public BBXTextView typeFilterTitle;
    public ImageView typeFilterIndicator;

    /**
     * Drop-down area holding the options list; the one list is refilled for whichever header was
     * tapped.
     */
    public LinearLayout filterOptionsContainer;
    public ListView filterOptions;
    public ArrayList<String> yearFilterValues;
    public ArrayList<String> typeFilterValues;
    /**
     * Header whose options are currently in the list, used to tell year picks from type picks.
     */
    public RelativeLayout selectedFilter;
    /**
     * Positions in the options list, restored as the checked item each time a header reopens.
     */
    public int selectedYearIndex = 0;
    public int selectedTypeIndex = 0;

    /**
     * A null year means no year restriction, matching the all-years option at position 0.
     */
    public Integer selectedYear = null;
    public OrderHistoryManager.OrderFilterType selectedType = OrderHistoryManager.OrderFilterType.ALL;

    /**
     * Backs the list adapter; once the adapter is created it is refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    public ArrayList<OrderHistoryItem> orderHistoryItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs both after a fresh load and, synchronously, when the history is already loaded.
        BBXCallback callback = new BBXCallback<Object>() {
            @Override
            public void failure(ApiError error) {
                if (getNavigationActivity() != null) getNavigationActivity().hideModal("modal.screen.loading");
                ChallengeLauncher.showErrorModalResources(getMainActivity(),
                        R.string.general_error_title, R.string.load_error_body, null);
                // setupFilterOptions returns early here unless items are already marked ready.
                setupFilterOptions();
            }

            @Override
            public void success(Object obj, Response response) {
                if (getNavigationActivity() != null) getNavigationActivity().hideModal("modal.screen.loading");

                try {
                    // Uses the current type and year, which start as ALL and null.
                    orderHistoryItems = OrderHistoryManager.filterHistory(new OrderHistoryManager.OrderFilterType[]{
                            selectedType
                    }, selectedYear);

                    // The adapter must exist before setupFilterOptions, since refreshOrders and
                    // its final refresh cast getListAdapter to OrderHistoryAdapter.
                    setListAdapter(new OrderHistoryAdapter(orderHistoryItems));
                    // Label order must match OrderFilterType's declaration order, because a tap at
                    // position p selects values()[p].
                    typeFilterValues = new ArrayList<>();
                    typeFilterValues.add(getStringSafe(R.string.all_orders_filter_long));
                    typeFilterValues.add(getStringSafe(R.string.orders_filter_long));
                    typeFilterValues.add(getStringSafe(R.string.subs_filter_long));
                    typeFilterValues.add(getStringSafe(R.string.gift_orders_filter_long));

                    yearFilterValues = OrderHistoryManager.getYearFilterLabels(getResources());

                    // When success runs from onCreate the views are not yet inflated, so
                    // filterOptions is null and this returns; onCreateView repeats the call once
                    // the views exist.
                    setupFilterOptions();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // short-circuit this if we're already loaded
        if (OrderHistoryManager.itemsReady) {
            // Both arguments are null because the callback ignores them.
            callback.success(null, null);
        } else {
            // The loading screen is hidden again through hideModal in either callback branch.
            getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
            OrderHistoryManager.loadOrderHistory(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_order_history, container, false);

        singleFilter = (RelativeLayout) view.findViewById(R.id.filter_single);
        singleFilterTitle = (BBXTextView) view.findViewById(R.id.shop_filter_title_single);
        // Initial header texts; setupFilterOptions overwrites them once the history is ready.
        singleFilterTitle.setText(getStringSafe(R.string.all_orders_filter_short).toUpperCase());
        singleFilterIndicator = (ImageView) view.findViewById(R.id.indicator_image_shop_single);
        doubleFilter = (RelativeLayout) view.findViewById(R.id.filter_double);
        yearFilter = (RelativeLayout) view.findViewById(R.id.year_filter_double);
        yearFilterTitle = (BBXTextView) view.findViewById(R.id.year_filter_title_double);
        yearFilterTitle.setText(getStringSafe(R.string.all_years_filter_short).toUpperCase());
        yearFilterIndicator = (ImageView) view.findViewById(R.id.indicator_image_year_double);
        typeFilter = (RelativeLayout) view.findViewById(R.id.type_filter_double);
        typeFilterTitle = (BBXTextView) view.findViewById(R.id.shop_filter_title_double);
        typeFilterTitle.setText(getStringSafe(R.string.all_orders_filter_short).toUpperCase());
        typeFilterIndicator = (ImageView) view.findViewById(R.id.indicator_image_shop_double);
        filterOptionsContainer = (LinearLayout) view.findViewById(R.id.filter_options_container);
        filterOptions = (ListView) view.findViewById(R.id.filter_options);
        noResultsNotice = (BBXTextView) view.findViewById(R.id.no_results_notice);

        // Completes filter setup when the history arrived before the views were created; otherwise
        // it returns early and the load callback does it.
        setupFilterOptions();

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions match orderHistoryItems because the adapter is built on that same list.
        OrderHistoryItem item = orderHistoryItems.get(position);
        NavigationActivity navigationActivity = getNavigationActivity();
        OrderDetailFragment orderDetailsFragment = new OrderDetailFragment();
        orderDetailsFragment.historyItem = item;
        navigationActivity.pushPrimaryFragment(orderDetailsFragment); // push details fragment
        // The title includes the order number only when one exists and the region is not Spain;
        // otherwise the plain order-details title is used.
        if (item.getOrder() != null && item.getOrder().getOrderIncrementId() != null && !Region.isSpain()) {
            getNavigationActivity().setTitle(String.format(getStringSafe(R.string.order_details_hash_number), String.valueOf(item.getOrder().getOrderIncrementId())).toUpperCase());
        } else {
            getNavigationActivity().setTitle(getStringSafe(R.string.order_details).toUpperCase());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Touches on the list are passed to the navigation activity, whose return value decides
        // whether the touch is consumed.
        if (getListView() != null) {
            getListView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return getNavigationActivity().handleVolumeKey(event.getAction());
                }
            });
        }

        // Redraws rows when the screen returns, as row content is read from the items each time a
        // row is drawn.
        if (getListAdapter() != null) {
            ((OrderHistoryAdapter) getListAdapter()).notifyDataSetChanged();
        }

        getNavigationActivity().refreshNotificationDot();
    }

    /**
     * Row adapter over OrderHistoryItem; each getView call fills every field of the row from its
     * item.
     */
    public class OrderHistoryAdapter extends ArrayAdapter<OrderHistoryItem> {
        public OrderHistoryAdapter(ArrayList<OrderHistoryItem> arraylist) {
            super(getActivity(), 0, arraylist);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Rows are recycled, so each field below is set on every call, including blanks
                // and hidden states, to clear values left by a previous item.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_purchase, null);
            }

            // Configure the view for this Item
            OrderHistoryItem item = getItem(pos);

            // Image
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.order_image);
            SimpleDraweeView childImage = (SimpleDraweeView) convertView.findViewById(R.id.child_image);
            // Title
            TextView titleText = (TextView) convertView.findViewById(R.id.order_title);
            // Load product data
            item.loadProductData(image, childImage, titleText);

            // Date
            BBXTextView dateText = (BBXTextView) convertView.findViewById(R.id.order_date_text);
            dateText.setText(item.getCreateAtAsMonthDayYear().toUpperCase());

            //Order Type
            String type = item.getTypeDescription();
            BBXTextView orderTypeText = (BBXTextView) convertView.findViewById(R.id.order_type_text);
            // Missing type or status text shows as an empty string instead of failing on
            // toUpperCase.
            orderTypeText.setText(type == null ? "" : type.toUpperCase());

            // Sub title
            if (item.hasSingleGiftSubscription()) {
                convertView.findViewById(R.id.order_subtitle).setVisibility(View.VISIBLE);
                ((BBXTextView) convertView.findViewById(R.id.order_subtitle)).setText(item.getGiftTitle());
            } else {
                convertView.findViewById(R.id.order_subtitle).setVisibility(View.GONE);
            }

            BBXTextView orderExtraInformation = (BBXTextView) convertView.findViewById(R.id.order_extra_information);
            orderExtraInformation.setText("");

            // Purchase Delivery Status
            String status = item.getStatus();
            BBXTextView statusText = (BBXTextView) convertView.findViewById(R.id.delivery_text);
            statusText.setText(status == null ? "" : status.toUpperCase());

            // Status colour follows the item's vertical code.
            statusText.setTextColor(ThemeColors.getAccentColorFor(item.getVerticalCode()));
            BBXPrice totalAmount = item.getAmountCharged();
            // The price is shown only when an amount exists and is above zero; free or missing
            // amounts leave the field blank.
            if ((totalAmount != null) && (totalAmount.getAmount() != null) && (Double.valueOf(totalAmount.getAmount()) > 0)) {
                ((BBXTextView)convertView.findViewById(R.id.payment_text)).setText(item.getTotalPriceString());
            } else {
                ((BBXTextView)convertView.findViewById(R.id.payment_text)).setText("");
            }

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is clickable, which routes taps to onListItemClick.
            return true;
        }

    }

    /**
     * Returns all three headers to the closed look, white with a down arrow, before one is
     * highlighted or the list is closed.
     */
    public final void resetFilterHighlights() {
        typeFilter.setBackgroundResource(R.color.white);
        typeFilterIndicator.setImageResource(R.drawable.grey_down_arrow);
        yearFilter.setBackgroundResource(R.color.white);
        yearFilterIndicator.setImageResource(R.drawable.grey_down_arrow);
        singleFilter.setBackgroundResource(R.color.white);
        singleFilterIndicator.setImageResource(R.drawable.grey_down_arrow);
    }

    /**
     * Refills the adapter's list in place from the manager with the current type and year, then
     * shows or hides the no-results notice; the list adapter must already be set.
     */
    public final void refreshOrders() {
        orderHistoryItems.clear();
        orderHistoryItems.addAll(OrderHistoryManager.filterHistory(new OrderHistoryManager.OrderFilterType[]{
                selectedType
        }, selectedYear));

        ((OrderHistoryAdapter)getListAdapter()).notifyDataSetChanged();

        if (orderHistoryItems.size() == 0) {
            noResultsNotice.setVisibility(View.VISIBLE);
        } else {
            noResultsNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the options list and header listeners and resets the selections to their defaults, so
     * every call discards earlier picks.
     */
    public final void setupFilterOptions() {

        // Needs both loaded history and inflated views; the load callback and onCreateView each
        // call this, so whichever finishes last completes setup.
        if (!OrderHistoryManager.itemsReady || filterOptions == null) {
            return;
        }

        // first setup the options
        filterOptions.setAdapter(new ArrayAdapter<>(getContext(),
                ChallengeLauncher.isCurrentMen() ? R.layout.list_item_filter_men : R.layout.list_item_filter,
                R.id.filter_text,
                new ArrayList<String>()));
        // The options list starts empty and FilterOpenClickListener fills it; this handles a pick,
        // with selectedFilter telling which header filled the list.
        filterOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterOptions.setItemChecked(position, true);

                if (selectedFilter == yearFilter) {
                    selectedYearIndex = position;
                    // Position 0 is all years; a position p above 0 is the current year minus p
                    // plus one, so with current year Y position 1 gives Y and position 2 gives Y
                    // minus 1.
                    if (position == 0) {
                        selectedYear = null;
                        yearFilterTitle.setText(getStringSafe(R.string.all_years_filter_short).toUpperCase());
                    } else {
                        Integer curYear = Calendar.getInstance().get(Calendar.YEAR);
                        curYear = curYear - position + 1;
                        selectedYear = curYear;
                        yearFilterTitle.setText(curYear.toString());
                    }
                } else {
                    selectedTypeIndex = position;
                    // Position maps straight onto the enum order; picks from both the single and
                    // the type header land here.
                    OrderHistoryManager.OrderFilterType orderFilterType = OrderHistoryManager.OrderFilterType.values()[position];
                    selectedType = orderFilterType;
                    String title = OrderHistoryManager.getFilterLabel(getResources(), orderFilterType).toUpperCase();
                    singleFilterTitle.setText(title);
                    typeFilterTitle.setText(title);
                }

                // Refilters, clears header highlights and closes the drop-down after each pick.
                refreshOrders();
                resetFilterHighlights();
                filterOptionsContainer.setVisibility(View.GONE);
            }
        });

        // check if we have multiple years
        hasMultipleYears = false;
        // Scans the full cached history and stops at the first item whose non-null year differs
        // from the year recorded first; a single order or one shared year leaves the flag false.
        Integer lastYear = null;
        if (OrderHistoryManager.itemsReady && OrderHistoryManager.orderHistoryItems != null) {
            for (OrderHistoryItem item : OrderHistoryManager.orderHistoryItems) {
                if (lastYear == null) {
                    lastYear = item.getYear();
                } else if (item.getYear() != null && !lastYear.equals(item.getYear())) {
                    hasMultipleYears = true;
                    break;
                }
            }
        }

        // Null until onCreateView has inflated the layout.
        if (filterOptionsContainer != null) {

            filterOptionsContainer.setVisibility(View.GONE);
            // Exactly one header set is shown: the double one for several years, the single one
            // otherwise.
            singleFilter.setVisibility(hasMultipleYears ? View.GONE : View.VISIBLE);
            doubleFilter.setVisibility(hasMultipleYears ? View.VISIBLE : View.GONE);
            // Listeners keep the label lists as they are now, so the load callback builds them
            // before calling this.
            yearFilter.setOnClickListener(new FilterOpenClickListener(yearFilter, yearFilterIndicator, yearFilterValues));
            typeFilter.setOnClickListener(new FilterOpenClickListener(typeFilter, typeFilterIndicator, typeFilterValues));
            singleFilter.setOnClickListener(new FilterOpenClickListener(singleFilter, singleFilterIndicator, typeFilterValues));

            if (hasMultipleYears) {
                // With several years the default is position 1, the current year, not all years.
                selectedYearIndex = 1;
                Integer curYear = Calendar.getInstance().get(Calendar.YEAR);
                selectedYear = curYear - selectedYearIndex + 1;
                yearFilterTitle.setText(selectedYear.toString());
            }

            // The type always resets to position 0, the first enum value.
            selectedTypeIndex = 0;
            OrderHistoryManager.OrderFilterType orderFilterType = OrderHistoryManager.OrderFilterType.values()[selectedTypeIndex];
            selectedType = orderFilterType;
            String title = OrderHistoryManager.getFilterLabel(getResources(), orderFilterType).toUpperCase();
            singleFilterTitle.setText(title);
            typeFilterTitle.setText(title);

            // Applies the reset selections to the list immediately.
            refreshOrders();
        }

        ((OrderHistoryAdapter) getListAdapter()).notifyDataSetChanged();
    }

    /**
     * Opens or closes the shared options list for one header, loading that header's labels into
     * it.
     */
    public class FilterOpenClickListener implements View.OnClickListener {
        public RelativeLayout layout;
        public ImageView indicator;
        public ArrayList<String> options;

        public FilterOpenClickListener(RelativeLayout layout, ImageView indicator, ArrayList<String> options) {
            this.layout = layout;
            this.indicator = indicator;
            this.options = options;
        }

        @Override
        public void onClick(View v) {
            // A second tap on the header that is already open closes the list instead of reloading
            // it.
            if (filterOptionsContainer.getVisibility() == View.VISIBLE && selectedFilter == layout) {
                resetFilterHighlights();
                filterOptionsContainer.setVisibility(View.GONE);
            } else {
                // old data
                ((ArrayAdapter) filterOptions.getAdapter()).clear();
                // new data
                ((ArrayAdapter) filterOptions.getAdapter()).addAll(options);
                // Recorded so the item click handler knows whether a pick is a year or a type.
                selectedFilter = layout;
                // highlight the selected filter
                resetFilterHighlights();
                layout.setBackgroundResource(R.color.grey_background);
                indicator.setImageResource(R.drawable.grey_up_arrow);
                // show data
                filterOptionsContainer.setVisibility(View.VISIBLE);

                // Restores the previous pick as checked, using the index that belongs to this
                // header.
                if (layout == yearFilter) {
                    filterOptions.setItemChecked(selectedYearIndex, true);
                } else {
                    filterOptions.setItemChecked(selectedTypeIndex, true);
                }
            }
        }
    }

}
