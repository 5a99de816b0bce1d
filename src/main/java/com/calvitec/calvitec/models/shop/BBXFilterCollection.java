/*
 * Holds the product grid's filter state and turns it into request parameters. Price bounds and
 * minimum rating are plain fields. Brand choices and the sort order live as selectable options
 * inside BBXShopFilter groups in filterArray. setBrands builds the brand group and then the sort
 * group, getBrandIds and getOrder read back what is selected, and getFilterParams packs prices,
 * rating and sort into a query map. reset clears every selection and restores the result count.
 */
package com.calvitec.calvitec.models.shop;

import com.calvitec.calvitec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.api.ProductNameCache;
import app.discover.ProductGridFragment;
import utils.DimensionUtils;

public class BBXFilterCollection {
    /**
     * Filter groups in display order. setBrands and setSortOrder each add their group only when no
     * group of that type is present yet, so a first setBrands call leaves the brand group followed
     * by the sort group.
     */
    private ArrayList<BBXShopFilter> filterArray;
    private ProductGridFragment fragment;
    /**
     * Default and reset value. getFilterParams treats 100 or more as having no upper limit, so the
     * default applies no price cap.
     */
    private int maxPrice = 100;
    private int minPrice = 0;
    private int minRating = 0;
    private int resultCount = 0;
    /**
     * Result count before filtering. reset copies it into resultCount, and setOriginalResultCount
     * keeps it from being replaced by zero or a negative value.
     */
    private int originalResultCount = 0;

    public enum FilterType {
        BRAND,
        ORDER
    }

    public enum SortOrder {
        NONE,
        PRICE,
        RATING,
        TITLE;

        /**
         * Value sent as sort_by. NONE gives an empty string, which getFilterParams reads as
         * sending no sort parameters.
         */
        private String sortString() {
            switch (this) {
                case PRICE:
                    return "price";
                case RATING:
                    return "rating";
                case TITLE:
                    return "title";
                default:
                    return "";
            }
        }
    }

    public BBXFilterCollection() {
        this.filterArray = new ArrayList<>();
    }

    /**
     * Adds the single-select sort group with price, rating and title options, once. Each option's
     * identifier is 0, because getOrder reads the option's SortOrder instead. The titles come from
     * string resources through DimensionUtils.
     */
    private void setSortOrder() {
        boolean found;
        Iterator<BBXShopFilter> iterator = this.filterArray.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                found = false;
                break;
            } else if (iterator.next().getType() == FilterType.ORDER) {
                found = true;
                break;
            }
        }
        if (!found) {
            ArrayList options = new ArrayList();
            options.add(new BBXShopFilterOption(DimensionUtils.getString(R.string.price_capitalized), 0, SortOrder.PRICE));
            options.add(new BBXShopFilterOption(DimensionUtils.getString(R.string.rating_capitalized), 0, SortOrder.RATING));
            options.add(new BBXShopFilterOption(DimensionUtils.getString(R.string.title_capitalized), 0, SortOrder.TITLE));
            this.filterArray.add(new BBXShopFilter(FilterType.ORDER, DimensionUtils.getString(R.string.sort_by_capitalized), DimensionUtils.getString(R.string.sort_by_filter_subtitle), options, false));
        }
    }

    /**
     * Collects the ids of selected options across every BRAND group, in list order. The result is
     * empty when nothing is selected or no brand group exists yet.
     */
    public ArrayList<Integer> getBrandIds() {
        ArrayList<Integer> brandIds = new ArrayList<>();
        Iterator<BBXShopFilter> filterIterator = this.filterArray.iterator();
        while (filterIterator.hasNext()) {
            BBXShopFilter filter = filterIterator.next();
            if (filter.getType() == FilterType.BRAND) {
                Iterator<BBXShopFilterOption> optionIterator = filter.getItems().iterator();
                while (optionIterator.hasNext()) {
                    BBXShopFilterOption option = optionIterator.next();
                    if (option.isSelected()) {
                        brandIds.add(option.getIdentifier());
                    }
                }
            }
        }
        return brandIds;
    }

    public ArrayList<BBXShopFilter> getFilterArray() {
        return this.filterArray;
    }

    public Map<String, String> getFilterParams() {
        int maxPrice = this.maxPrice;
        String maxPriceString = String.valueOf(maxPrice);
        // A maximum of 100 or more means no upper price limit
        if (maxPrice >= 100) {
            maxPriceString = "100000";
        }
        HashMap params = new HashMap();
        params.put("min_rating", String.valueOf(this.minRating));
        params.put("min_price", String.valueOf(this.minPrice));
        params.put("max_price", maxPriceString);
        // Selected brands are not in this map: a map holds one value per key, so they go as the
        // repeated brand_id[] query of ProductApi.getProductsV2 (see getBrandIds).
        String sortString = getOrder().sortString();
        if (sortString.length() > 0) {
            params.put("sort_by", sortString);
            // Rating sorts descending so the highest rated come first; price and title sort
            // ascending. Example: minPrice 5, maxPrice 120, minRating 3 with RATING selected gives
            // min_rating 3, min_price 5, max_price 100000, sort_by rating and sort_order desc.
            if (sortString.equalsIgnoreCase("rating")) {
                params.put("sort_order", "desc");
            } else {
                params.put("sort_order", "asc");
            }
        }
        return params;
    }

    public ProductGridFragment getFragment() {
        return this.fragment;
    }

    public int getMaxPrice() {
        return this.maxPrice;
    }

    public int getMinPrice() {
        return this.minPrice;
    }

    public int getMinRating() {
        return this.minRating;
    }

    /**
     * Returns the SortOrder of the first selected option in a sort group. Brand options carry NONE
     * but are skipped by the type check, and with no selection the result is NONE.
     */
    public SortOrder getOrder() {
        Iterator<BBXShopFilter> filterIterator = this.filterArray.iterator();
        while (filterIterator.hasNext()) {
            BBXShopFilter filter = filterIterator.next();
            if (filter.getType() == FilterType.ORDER) {
                Iterator<BBXShopFilterOption> optionIterator = filter.getItems().iterator();
                while (optionIterator.hasNext()) {
                    BBXShopFilterOption option = optionIterator.next();
                    if (option.isSelected()) {
                        return option.getType();
                    }
                }
            }
        }
        return SortOrder.NONE;
    }

    public int getOriginalResultCount() {
        return this.originalResultCount;
    }

    public int getResultCount() {
        return this.resultCount;
    }

    /**
     * Removes no groups and only unselects every option, so the brand and sort lists built by
     * setBrands remain.
     */
    public void reset() {
        this.minPrice = 0;
        this.maxPrice = 100;
        this.resultCount = this.originalResultCount;
        this.minRating = 0;
        Iterator<BBXShopFilter> filterIterator = this.filterArray.iterator();
        while (filterIterator.hasNext()) {
            Iterator<BBXShopFilterOption> optionIterator = filterIterator.next().getItems().iterator();
            while (optionIterator.hasNext()) {
                optionIterator.next().setIsSelected(false);
            }
        }
    }

    /**
     * Builds the brand group only on the first call; while a brand group exists, later calls
     * ignore their ids. Ids with no name in ProductNameCache.productNames are dropped, and a null
     * name map drops them all, which still adds an empty group. The sort group is added right
     * after, so it follows the brands.
     */
    public void setBrands(ArrayList<Integer> brandIds) {
        boolean found;
        Iterator<BBXShopFilter> iterator = this.filterArray.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                found = false;
                break;
            } else if (iterator.next().getType() == FilterType.BRAND) {
                found = true;
                break;
            }
        }
        if (!found) {
            ArrayList<BBXShopFilterOption> options = new ArrayList<>();
            HashMap<Integer, String> brandNames = ProductNameCache.productNames;
            Iterator<Integer> brandIterator = brandIds.iterator();
            while (brandIterator.hasNext()) {
                Integer brandId = brandIterator.next();
                if (!(brandNames == null || brandNames.get(brandId) == null)) {
                    String title = brandNames.get(brandId);
                    options.add(new BBXShopFilterOption(title, brandId, SortOrder.NONE));
                }
            }
            // Insert each option in alphabetical order of its title
            ArrayList<BBXShopFilterOption> sortedOptions = new ArrayList<>();
            Iterator<BBXShopFilterOption> optionIterator = options.iterator();
            while (optionIterator.hasNext()) {
                BBXShopFilterOption option = optionIterator.next();
                int inserted = 0;
                // Insertion sort by upper-cased title. An option goes before the first entry that
                // compares strictly greater, so equal titles keep their input order. Example:
                // Beta, alpha, Alpha gives alpha, Alpha, Beta.
                for (int index = 0; inserted == 0 && index < sortedOptions.size(); index++) {
                    if (sortedOptions.get(index).getTitle().toUpperCase().compareTo(option.getTitle().toUpperCase()) > 0) {
                        sortedOptions.add(index, option);
                        inserted = 1;
                    }
                }
                if (inserted == 0) {
                    sortedOptions.add(option);
                }
            }
            this.filterArray.add(new BBXShopFilter(FilterType.BRAND, DimensionUtils.getString(R.string.brand_capitalized), DimensionUtils.getString(R.string.brand_filter_subtitle), sortedOptions, true));
            setSortOrder();
        }
    }

    public void setFragment(ProductGridFragment fragment) {
        this.fragment = fragment;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setMinRating(int minRating) {
        this.minRating = minRating;
    }

    /**
     * Zero or negative counts are ignored, which keeps the last positive value for reset.
     */
    public void setOriginalResultCount(int originalResultCount) {
        if (originalResultCount > 0) {
            this.originalResultCount = originalResultCount;
        }
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
