/*
 * Runs the main product filter modal: a price range slider that snaps to marks at 0, 25, 50, 75
 * and 100, a five-star minimum rating, and a list of shop filters that each open a
 * FilterOptionFragment. The caller sets filters, filterList and searchRepo before showing it.
 * Every change goes through updateResults, which writes minPrice, maxPrice and rating into
 * filters, restarts searchRepo's product load from page 0 and writes the returned count into the
 * results text. Reset restores the defaults and re-queries 300 ms later. The results button leaves
 * through onBackPressed. The view slides up on entry and down in animateOut.
 */
package app.modal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.shop.BBXFilterCollection;
import com.calvitec.calvitec.models.shop.BBXShopFilter;
import com.calvitec.calvitec.views.MiniStarsView;
import com.calvitec.calvitec.views.library.RangeSliderView;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.discover.ProductGridFragment;
import network.ApiCallback;
import network.ApiError;
import app.ui.ActionActivity;

import java.util.ArrayList;

public class ProductFilterFragment extends ActionActivity {
    public static final int DEFAULT_SELECTION = 0;
    public View contentView;
    public BBXFilterCollection filters;
    public ArrayList<BBXShopFilter> filterList;
    public FilterAdapter filterAdapter;
    /**
     * Slider positions on its 0 to 100 scale; after each snap they sit on 0, 25, 50, 75 or 100.
     */
    public float minPrice = 0.0f;
    public float maxPrice = 100.0f;
    /**
     * Minimum star rating: 1 to 5 after a star tap and 0 after reset. updateResults truncates it
     * to int.
     */
    public double rating = 0.0d;
    /**
     * Labels under the five slider marks; updateTextColors accents those whose mark lies inside
     * the selected range.
     */
    public TextView priceText1;
    public TextView priceText2;
    public TextView priceText3;
    public TextView priceText4;
    public TextView priceText5;
    public RangeSliderView<Float> priceSlider;
    public MiniStarsView starsView;
    public TextView resultsText;
    /**
     * Product grid whose feed and page number are reset by updateResults before each load.
     */
    public ProductGridFragment searchRepo;

    @Override
    public void animateOut(Runnable onAnimationsFinish) {
        // Slides the content down by the main container's height over 300 ms, then runs
        // onAnimationsFinish.
        AnimationHelper.translate(this.contentView, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(getNavigationActivity().mainContainer.getHeight()), 300, onAnimationsFinish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filterList must be assigned before onCreate. The adapter wraps that same list (or an
        // empty one when it is missing), so later edits to it show up after notifyDataSetChanged.
        this.filterAdapter = new FilterAdapter(this.filterList != null ? this.filterList : new ArrayList<BBXShopFilter>());
        setListAdapter(this.filterAdapter);
        this.filterAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.modal_fragment_product_filter, container, false);
        // These fields are set by the caller and are not restored from the Bundle. If any is
        // missing, this modal's tag goes to hideModal and the bare layout is returned with no
        // views wired.
        if (this.filters == null || this.filterList == null || this.searchRepo == null) {
            if (getNavigationActivity() != null) {
                getNavigationActivity().hideModal("modal.filter");
            }
            return v;
        }
        this.priceSlider = (RangeSliderView) v.findViewById(R.id.price_slider);
        this.priceText1 = (TextView) v.findViewById(R.id.price_text_view_1);
        this.priceText2 = (TextView) v.findViewById(R.id.price_text_view_2);
        this.priceText3 = (TextView) v.findViewById(R.id.price_text_view_3);
        this.priceText4 = (TextView) v.findViewById(R.id.price_text_view_4);
        this.priceText5 = (TextView) v.findViewById(R.id.price_text_view_5);
        this.priceText1.setText(getStringSafe(R.string.filter_price_1));
        this.priceText2.setText(getStringSafe(R.string.filter_price_2));
        this.priceText3.setText(getStringSafe(R.string.filter_price_3));
        this.priceText4.setText(getStringSafe(R.string.filter_price_4));
        this.priceText5.setText(getStringSafe(R.string.filter_price_5));
        // The slider bounds are fixed at 0 and 100, then the stored range is applied, so a view
        // built again on this instance shows the last selection.
        this.priceSlider.absoluteMinValue = 0.0f;
        this.priceSlider.absoluteMaxValue = 100.0f;
        this.priceSlider.initNumberType();
        this.priceSlider.setSelectedMinValue(this.minPrice, false);
        this.priceSlider.setSelectedMaxValue(this.maxPrice, false);
        // Snap the moved thumb to the nearest price step (0, 25, 50, 75, 100)
        this.priceSlider.setOnBarRangeSliderViewChangeListener(new RangeSliderView.OnRangeChangeListener<Float>() {
            @Override
            public void onRangeChanged(RangeSliderView bar, Float minValue, Float maxValue) {
                // An unchanged minimum means the max thumb moved. It snaps by starting at 100 and
                // stepping down while each lower mark is strictly closer, and it never steps down
                // to a mark at or below minPrice. Example with minPrice 0 and maxValue 60: 75
                // beats 100, 50 beats 75 and 25 loses to 50, so maxPrice is 50. A tie such as 87.5
                // keeps the higher mark.
                if (minValue.floatValue() == ProductFilterFragment.this.minPrice) {
                    ProductFilterFragment.this.maxPrice = 100.0f;
                    if (ProductFilterFragment.this.minPrice < 75.0f && FloatMath.absDifference(maxValue.floatValue(), 75.0f) < FloatMath.absDifference(maxValue.floatValue(), 100.0f)) {
                        ProductFilterFragment.this.maxPrice = 75.0f;
                    }
                    if (ProductFilterFragment.this.minPrice < 50.0f && FloatMath.absDifference(maxValue.floatValue(), 50.0f) < FloatMath.absDifference(maxValue.floatValue(), 75.0f)) {
                        ProductFilterFragment.this.maxPrice = 50.0f;
                    }
                    if (ProductFilterFragment.this.minPrice < 25.0f && FloatMath.absDifference(maxValue.floatValue(), 25.0f) < FloatMath.absDifference(maxValue.floatValue(), 50.0f)) {
                        ProductFilterFragment.this.maxPrice = 25.0f;
                    }
                    ProductFilterFragment.this.priceSlider.setSelectedMaxValue(ProductFilterFragment.this.maxPrice, true);
                } else {
                    // Otherwise the min thumb moved. It snaps upward from 0 in the same way, and
                    // never to a mark at or above maxPrice, except 100 when maxPrice is 100.
                    // Example with maxPrice 100 and minValue 40: 25 beats 0, 50 beats 25 and 75
                    // loses, so minPrice is 50. A tie such as 12.5 keeps 0.
                    ProductFilterFragment.this.minPrice = 0.0f;
                    if (ProductFilterFragment.this.maxPrice > 25.0f && FloatMath.absDifference(minValue.floatValue(), 25.0f) < FloatMath.absDifference(minValue.floatValue(), 0.0f)) {
                        ProductFilterFragment.this.minPrice = 25.0f;
                    }
                    if (ProductFilterFragment.this.maxPrice > 50.0f && FloatMath.absDifference(minValue.floatValue(), 50.0f) < FloatMath.absDifference(minValue.floatValue(), 25.0f)) {
                        ProductFilterFragment.this.minPrice = 50.0f;
                    }
                    if (ProductFilterFragment.this.maxPrice > 75.0f && FloatMath.absDifference(minValue.floatValue(), 75.0f) < FloatMath.absDifference(minValue.floatValue(), 50.0f)) {
                        ProductFilterFragment.this.minPrice = 75.0f;
                    }
                    if (ProductFilterFragment.this.maxPrice == 100.0f && FloatMath.absDifference(minValue.floatValue(), 100.0f) < FloatMath.absDifference(minValue.floatValue(), 75.0f)) {
                        ProductFilterFragment.this.minPrice = 100.0f;
                    }
                    ProductFilterFragment.this.priceSlider.setSelectedMinValue(ProductFilterFragment.this.minPrice, true);
                }
                // Every slider move recolors the labels and re-queries at once.
                ProductFilterFragment.this.updateTextColors();
                ProductFilterFragment.this.updateResults();
            }
        });
        this.starsView = (MiniStarsView) v.findViewById(R.id.stars_layout);
        this.starsView.setRating(Double.valueOf(this.rating));
        this.starsView.setShouldAnimate(true);
        setupStar(0, this.starsView.findViewById(R.id.star1));
        setupStar(1, this.starsView.findViewById(R.id.star2));
        setupStar(2, this.starsView.findViewById(R.id.star3));
        setupStar(3, this.starsView.findViewById(R.id.star4));
        setupStar(4, this.starsView.findViewById(R.id.star5));
        View.OnClickListener onResetClick = new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Reset restores rating 0 and the full 0 to 100 range and resets the filter
                // collection. It re-queries 300 ms later through FilterUpdateTask instead of at
                // once.
                ProductFilterFragment.this.rating = 0.0d;
                ProductFilterFragment.this.minPrice = 0.0f;
                ProductFilterFragment.this.maxPrice = 100.0f;
                ProductFilterFragment.this.starsView.animateRatingFade();
                ProductFilterFragment.this.priceSlider.setSelectedMinValue(ProductFilterFragment.this.minPrice, true);
                ProductFilterFragment.this.priceSlider.setSelectedMaxValue(ProductFilterFragment.this.maxPrice, true);
                ProductFilterFragment.this.updateTextColors();
                ProductFilterFragment.this.filters.reset();
                new Handler().postDelayed(new FilterUpdateTask(ProductFilterFragment.this), 300L);
            }
        };
        // The helper area and the reset button share one reset listener.
        v.findViewById(R.id.reset_button_helper).setClickable(true);
        v.findViewById(R.id.reset_button_helper).setOnClickListener(onResetClick);
        v.findViewById(R.id.reset_button).setOnClickListener(onResetClick);
        v.findViewById(R.id.results_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Leaves through the activity's back handling rather than hideModal; the count on
                // screen came from earlier updateResults calls.
                ProductFilterFragment.this.getActivity().onBackPressed();
            }
        });
        // Slides in from the bottom: y goes from the container height to 0 over 300 ms.
        // animateOut runs the reverse.
        AnimationHelper.translate(v, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(getNavigationActivity().mainContainer.getHeight()), Float.valueOf(0.0f), 300, null);
        this.resultsText = (TextView) v.findViewById(R.id.results_text_view);
        this.resultsText.setTextColor(ThemeColors.getAccentColor());
        // The first count comes from filters.getResultCount; each successful updateResults
        // replaces it.
        this.resultsText.setText(String.format(getResources().getString(R.string.num_results), String.valueOf(this.filters.getResultCount())));
        this.contentView = v;
        // updateTextColors needs the price labels, which are only assigned once this method has
        // passed the early return.
        updateTextColors();
        return v;
    }

    /**
     * Makes one star a rating button: tapping the star at index 2 sets rating 3, shows it and
     * re-queries at once.
     */
    public final void setupStar(final int index, View v) {
        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                ProductFilterFragment.this.rating = index + 1;
                ProductFilterFragment.this.starsView.setRating(String.valueOf(index + 1));
                ProductFilterFragment.this.updateResults();
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        // Opens the option list for the tapped filter, passing its items, its title and the filter
        // itself. This fragment goes in as parentFilter so that closing the child re-queries here.
        BBXShopFilter filter = this.filterList.get(position);
        NavigationActivity nav = getNavigationActivity();
        FilterOptionFragment fragment = new FilterOptionFragment();
        fragment.options = filter.getItems();
        fragment.title = filter.getTitle();
        fragment.filter = filter;
        fragment.parentFilter = this;
        nav.showFragment(fragment, "modal.filter.option");
    }

    /**
     * Writes the range and rating into filters, truncated to int (snapped values such as 25.0 stay
     * exact), then restarts the product load. Needs filters, searchRepo and resultsText to be set.
     */
    public void updateResults() {
        this.filters.setMinPrice((int) this.minPrice);
        this.filters.setMaxPrice((int) this.maxPrice);
        this.filters.setMinRating((int) this.rating);
        // On success the result is the count as an Integer; on failure the count on screen stays
        // as it was.
        ApiCallback callback = new ApiCallback() {
            @Override
            public void success(Object result, retrofit2.Response response) {
                ProductFilterFragment.this.resultsText.setText(String.format(ProductFilterFragment.this.getResources().getString(R.string.num_results), String.valueOf((Integer) result)));
            }

            @Override
            public void failure(ApiError error) {
            }
        };
        // Restart the product query from the first page
        this.searchRepo.feedItems.clear();
        // After clearing, the feed gets two null entries and the page counter returns to 0 before
        // loadProducts runs.
        this.searchRepo.feedItems.add(null);
        this.searchRepo.feedItems.add(null);
        this.searchRepo.pageNumber = 0;
        this.searchRepo.loadProducts(true, callback);
        // The adapter exists only after onCreate; redrawing it refreshes each filter's subtitle
        // after option changes.
        if (this.filterAdapter != null) {
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A label takes the accent color when its mark lies within minPrice to maxPrice, and medium
     * gray otherwise. Example with a range of 25 to 75: labels 2, 3 and 4 are accented, and 1 and
     * 5 are gray.
     */
    public final void updateTextColors() {
        int darkColor = ThemeColors.getMediumGrayColor();
        int lightColor = ThemeColors.getAccentColor();
        this.priceText1.setTextColor((this.minPrice > 0.0f || this.maxPrice < 0.0f) ? darkColor : lightColor);
        this.priceText2.setTextColor((this.minPrice > 25.0f || this.maxPrice < 25.0f) ? darkColor : lightColor);
        this.priceText3.setTextColor((this.minPrice > 50.0f || this.maxPrice < 50.0f) ? darkColor : lightColor);
        this.priceText4.setTextColor((this.minPrice > 75.0f || this.maxPrice < 75.0f) ? darkColor : lightColor);
        // The fifth label reuses lightColor, which is overwritten with the gray when 100 is out of
        // range.
        TextView textView = this.priceText5;
        if (this.minPrice > 100.0f || this.maxPrice < 100.0f) {
            lightColor = darkColor;
        }
        textView.setTextColor(lightColor);
    }

    /**
     * Shows each filter's title and its subtitle in the accent color; getView inflates rows
     * itself, so no layout id is passed.
     */
    public class FilterAdapter extends ArrayAdapter<BBXShopFilter> {
        public FilterAdapter(ArrayList<BBXShopFilter> activities) {
            super(ProductFilterFragment.this.getActivity(), 0, activities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a row is inflated only when none is passed in.
            if (convertView == null) {
                convertView = ProductFilterFragment.this.getActivity().getLayoutInflater().inflate(R.layout.list_item_product_filter, (ViewGroup) null);
            }
            BBXShopFilter item = (BBXShopFilter) getItem(position);
            ((TextView) convertView.findViewById(com.facebook.R.id.title)).setText(item.getTitle());
            TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            subtitle.setTextColor(ThemeColors.getAccentColor());
            subtitle.setText(item.getSubtitle());
            return convertView;
        }
    }
}
