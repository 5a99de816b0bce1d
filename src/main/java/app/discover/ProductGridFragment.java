/*
 * Shows a paged grid of products for one catalog, with a markdown category description, a banner
 * that slides away as the grid scrolls, a grid/list toggle, a refine button and per-item favorite
 * buttons. onCreate seeds feedItems with two null spacers, builds the adapter over that same list
 * and requests page 1 before any view exists. The scroll listener requests the next page whenever
 * the bottom row comes into view. loadProducts and its callback share pageNumber, filterCollection
 * and feedItems with the adapter: each page is merged into feedItems by product id and the adapter
 * is notified. Item taps open a gift screen or a product page, depending on the remote config.
 */
package app.discover;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import animation.ThemeColors;
import app.api.ConfigManager;
import app.api.DeepLinkRouter;
import app.api.ListState;
import app.api.ProductNameCache;
import app.helpers.ChallengeLauncher;
import app.menu.MenuFragment;
import app.modal.AddToListFragment;
import app.modal.ProductFilterFragment;
import app.shop.ProductFragment;
import app.ui.ActionActivity;
import app.ui.BaseFragment;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.product.v2.ProductV2;
import com.calvitec.calvitec.models.shop.BBXFilterCollection;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.calvitec.calvitec.views.RatingView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import io.noties.markwon.Markwon;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ProductGridFragment extends BaseFragment {
    public RelativeLayout rootView;
    public ProductApi productApi;
    /**
     * Supplies filter parameters and brand ids to every request. A page 1 response refills its
     * brand list and original result count.
     */
    public BBXFilterCollection filterCollection = null;
    /**
     * Backing list of the adapter. Indexes 0 and 1 are null spacers and products follow from index
     * 2.
     */
    public ArrayList<BBXFeedItem> feedItems;
    public GridAdapter gridAdapter;
    public RelativeLayout loadingView;
    public GridView gridView;
    public ImageView viewModeButton;

    public View bannerView;
    /**
     * Number of the last page requested. It is 0 before any request, incremented before each
     * request and decremented on a failed one.
     */
    public int pageNumber = 0;
    /**
     * 2 in grid mode, 1 in list mode. The adapter picks its cell type from this value.
     */
    public int columnCount = 2;
    public LinearLayout descriptionContainer;
    public TextView descriptionView;
    public TextView productTextView;
    /**
     * Banner height in pixels for 60 dp, set in onCreateView.
     */
    public int bannerHeight;
    /**
     * End index of the visible cells when the last page load was triggered. It keeps one bottom
     * position from requesting twice.
     */
    public int lastRequestedIndex;
    /**
     * Scroll position estimated by the previous onScroll call, used to get the scroll delta.
     */
    public int scrollOffset;
    public View bannerAlphaView;
    private static final int ITEMS_PER_PAGE = 12;
    /**
     * Row height in dp assumed when estimating how far the grid has scrolled past its first rows.
     */
    private static final int COLUMN_HEIGHT = 345;
    public String title = "";
    public String descriptionText = "";

    /**
     * 0 means no catalog. In that case onCreate loads nothing and onCreateView routes away.
     */
    public int catalogId;
    public int firstVisiblePosition = 0;

    public ProductGridFragment() { }

    /**
     * Sets the catalog, title and an empty filter collection directly on the instance. Only
     * catalogId is written to the saved state, so after recreation onCreate builds a fresh filter
     * collection.
     */
    public static ProductGridFragment newInstance(int catalogID, String screenTitle) {
        ProductGridFragment productGridFragment = new ProductGridFragment();
        productGridFragment.catalogId = catalogID;
        productGridFragment.filterCollection = new BBXFilterCollection();
        productGridFragment.title = screenTitle;
        productGridFragment.descriptionText = "";

        return productGridFragment;
    }

    /**
     * Requests the next page with the current filters. forceDownload only stops the title from
     * being reset on page 1. productCountCallback, when given, receives either this page's result
     * count or the error.
     */
    public final void loadProducts(boolean forceDownload, final ApiCallback<Integer> productCountCallback) {
        // Pages are 1-based: the first call requests page 1. A failed request rolls
        // pageNumber back, so the next call asks for the same page again.
        pageNumber++;
        // Captured so the callback can tell a first-page response from a later one even if
        // pageNumber moves on before the response arrives.
        final int requestedPage = pageNumber;

        // Page 1 shows the full-screen loading screen and leaves loadingView alone. This matters
        // because onCreate calls this before onCreateView has found loadingView. Later pages show
        // the small spinner instead.
        if (pageNumber == 1) {
            if(getHostActivity() != null)
                getNavigationActivity().showPrimaryScreen(getStringSafe(R.string.products_loading_subtitle));
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Created here if onCreate has not set it yet.
        if (productApi == null)
            productApi = ApiFactory.createProductApi();

        // The request is asynchronous, so the callback re-checks the host activity before touching
        // any view.
        productApi.getProductsV2(catalogId, pageNumber, ITEMS_PER_PAGE, "json", filterCollection.getFilterParams(), filterCollection.getBrandIds()).enqueue(new ApiCallback<List<ProductV2>>() {
            @Override
            public void success(List<ProductV2> productV2List, Response<List<ProductV2>> response) {
                try {
                    // A response that arrives after the fragment has left its activity is dropped,
                    // including the item merge.
                    if (getHostActivity() != null) {

                        // Only the first page rebuilds the filter state: it records the unfiltered
                        // result count and the distinct brands found.
                        if (requestedPage == 1) {
                            if (getHostActivity() != null)
                                getNavigationActivity().finishOrDefer();

                            //Sync filter collection
                            filterCollection.setOriginalResultCount(productV2List.size());
                            final ArrayList<Integer> brand_ids = new ArrayList<>();
                            // Collects each brand id once, in order of first appearance, and
                            // caches its name by id. For example, brands 5, 7, 5 give [5, 7].
                            for (ProductV2 product : productV2List) {

                                if (!brand_ids.contains(product.getBrandId())) {
                                    brand_ids.add(product.getBrandId());
                                    ProductNameCache.productNames.put(product.getBrandId(), product.getBrandName());
                                }
                            }
                            filterCollection.setBrands(brand_ids);

                        } else {
                            loadingView.setVisibility(View.GONE);
                        }

                        // Set to the size of this page alone, not a running total. This is the
                        // number passed to productCountCallback.
                        filterCollection.setResultCount(productV2List.size());


                        // Merges by product id, so a product returned on more than one page
                        // appears once.
                        appendFeedItems(new ArrayList<>(productV2List));

                        gridAdapter.notifyDataSetChanged();

                        // The title is reset only on page 1 of a load that was not forced.
                        if (requestedPage == 1 && title != null && forceDownload == false && getHostActivity() != null)
                            getNavigationActivity().setScreenTitle(title);

                        if (productCountCallback != null) {
                            // The raw cast passes the list response to a callback typed for
                            // Integer.
                            productCountCallback.success(filterCollection.getResultCount(), (Response) response);
                        }

                        updateTitle();
                    }


                } catch (Exception ex) {
                    // Exceptions while applying the page are printed and not rethrown.
                    ex.printStackTrace();
                }
            }

            @Override
            public void failure(ApiError error) {

                // The count callback hears about the failure even when the fragment has no host
                // activity.
                if (productCountCallback != null)
                    productCountCallback.failure(error);

                if(getHostActivity() != null) {
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.product_list_load_error_body, null);
                    if (requestedPage == 1)
                         getNavigationActivity().finishOrDefer();
                     else
                         loadingView.setVisibility(View.GONE);
                }

                // Rolls back only if no newer request has moved pageNumber. For example, page 3
                // failing after page 4 was requested leaves pageNumber at 4.
                if (pageNumber == requestedPage)
                    pageNumber--;
            }
        });
    }

    /**
     * Adds each product whose id is not yet present, comparing getIdentifier of existing items
     * with getProductId and skipping the null spacers. A product repeated within the same page is
     * also added once, because its first copy is already in the list when the second is checked.
     * Each product scans the whole list, so a merge costs roughly existing × new comparisons.
     */
    public void appendFeedItems(ArrayList<ProductV2> newProducts) {
        boolean missing;
        for (ProductV2 product : newProducts) {
            missing = true;
            //Check if it's in the list of FeedItems
            for(int i = 0; i < feedItems.size() && missing; i++) {
                if(feedItems.get(i) == null)
                    continue;

                //If found set missing to false
                if(feedItems.get(i).getIdentifier().equals(product.getProductId()))
                    missing = false;
            }

            //Add
            if(missing)
                feedItems.add(product.generateFeedItem());
        }
    }

    /**
     * Sets the product header text. It does nothing until onCreateView has stored rootView, and
     * finds the text view on first use.
     */
    public final void updateTitle() {
        if(rootView == null)
            return;

        if (productTextView == null) {
            productTextView = (TextView) rootView.findViewById(R.id.product_text);
        }

        if (productTextView != null) {
            productTextView.setText("Products");
        }
    }

    /**
     * Restores catalogId from the saved state. For a real catalog it resets the list and starts
     * loading page 1 before the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            catalogId = savedInstanceState.getInt("productfilterlistfragment.catalogId");
        }

        // With no catalog, feedItems and gridAdapter stay null, and onCreateView handles the case
        // by navigating away.
        if(catalogId == 0)
            return;

        if (filterCollection == null)
            filterCollection = new BBXFilterCollection();

        feedItems = new ArrayList<>();

        //Add null spots for the two empty cells at the top of the grid
        feedItems.add(null);
        // These two nulls make every product index start at 2, and the adapter's view types depend
        // on that.
        feedItems.add(null);

        //Setup the adapter
        pageNumber = 0;
        // The adapter wraps feedItems itself, so later appends show after notifyDataSetChanged.
        gridAdapter = new GridAdapter(feedItems);

        //Prepare the products api
        productApi = ApiFactory.createProductApi();

        //Begin loading items (default parameters)
        loadProducts(false, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_product_grid_loader, container, false);
        this.rootView = rootView;

        // Without a catalog, routes to the discover deep link and returns the bare layout with no
        // views wired up.
        if (catalogId == 0) {
            if (getNavigationActivity() != null)
                DeepLinkRouter.navigateToDeepLink(getNavigationActivity(), "calvitec://view/discover", false, true);
            return rootView;
        }

        // formatting the categories' header text
        descriptionView = (TextView) rootView.findViewById(R.id.description_content);
        descriptionContainer = (LinearLayout) rootView.findViewById(R.id.description_container);

        getNavigationActivity().setScreenTitle(title);

        // If the category description exists
        if ((descriptionText != null && !descriptionText.isEmpty()) == true) {

            // Set click responses and create description
            descriptionContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this));
            // The screen title is cleared while a description is shown.
            getNavigationActivity().setScreenTitle("");

            descriptionContainer.setVisibility(View.VISIBLE);
            Markwon.Builder descriptionBuilder = Markwon.builder(getHostActivity());

            ClickLinkHandler clickHandler = new ClickLinkHandler(this);

            // The description is markdown; its links and their colour come from the two plugins.
            Markwon.Builder builderImpl = descriptionBuilder;
            builderImpl.usePlugin(clickHandler);

            ColorConfig colorConfig = new ColorConfig(this);
            builderImpl.usePlugin(colorConfig);

            builderImpl.build().setMarkdown(descriptionView, descriptionText);
        } else {
            // If the category description is blank, hide it
            descriptionContainer.setVisibility(View.GONE);
        }
        // Density is scaled before the cast to int. At density 3 the banner is 180 px.
        bannerHeight = (int) (getHostActivity().getResources().getDisplayMetrics().density * 60);

        viewModeButton = (ImageView) rootView.findViewById(R.id.viewMode);
        // Switches to 1 column with the list icon or back to 2 with the grid icon. It then
        // notifies the adapter so cells are rebuilt with the view type of the new mode.
        viewModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                //Toggle view mode
                int newId = R.drawable.products_view_mode_grid;
                if (columnCount == 2) {
                    columnCount = 1;
                    newId = R.drawable.products_view_mode_list;
                } else {
                    columnCount = 2;
                }

                gridView.setNumColumns(columnCount);
                viewModeButton.setImageResource(newId);
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        // Tints the toggle icon with the theme accent colour.
        viewModeButton.setColorFilter(ThemeColors.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setNumColumns(columnCount);
        // The adapter built in onCreate is reused, so items already loaded appear at once.
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                // Null for the two spacer cells, which ignore taps.
                BBXFeedItem item = adapter.getItem(position);
                if (item != null) {

                    // If one of the config items match this product's id
                    BBXConfig config = ConfigManager.getConfig();


                    //If the product is one of the subscription options
                    ArrayList<BBXConfigSubscriptionVertical> verticals = config.getConfigSubscriptionVerticals();
                    // A product that matches a subscription option opens the gift picker, one that
                    // matches a gift subscription option the gift form, instead of its product
                    // page. The first match wins.
                    if (verticals != null) {
                        // Each vertical may have no options, and then it is skipped.
                        for (BBXConfigSubscriptionVertical var : verticals) {

                            //Retrieve list of valid options from the config
                            ArrayList<BBXConfigSubscriptionOption> options = var.getSubscriptionConfigOptions();
                            if (options != null) {
                                ///Compare with clicked item id
                                for (BBXConfigSubscriptionOption opt : options) {
                                    if (opt.getId().equals(item.getIdentifier())) {
                                        MenuFragment.openGiftFragment(ProductGridFragment.this);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    //If the product is one of the gift subscription options
                    ArrayList<BBXConfigSubscriptionVertical> gifts = config.getConfigGiftSubscriptionVerticals();
                    if (gifts != null) {
                        for (BBXConfigSubscriptionVertical gift : gifts) {

                            //Retrieve list of valid options from the config
                            ArrayList<BBXConfigSubscriptionOption> opts = gift.getSubscriptionConfigOptions();

                            if (opts != null) {
                                //compare with clicked item id
                                for (BBXConfigSubscriptionOption opt : opts) {
                                    // Gift options are matched by getIdentifier, and null options
                                    // or identifiers are skipped.
                                    if ((opt != null && opt.getIdentifier() != null) && opt.getIdentifier().equals(item.getIdentifier())) {

                                        String menuTitle = gift.getName();

                                        if (menuTitle.equalsIgnoreCase("men")) {

                                        }

                                        // a gift plan opens the gift form for that plan
                                        ixlanix.IxlaNixEmailFragment giftFragment = new ixlanix.IxlaNixEmailFragment();
                                        // The gift form receives the option's identifier as its
                                        // product id.
                                        giftFragment.productId = opt.getIdentifier();
                                        getNavigationActivity().pushPrimaryFragment(giftFragment);
                                        return;
                                    }
                                }
                            }
                        }
                    }


                    //Continue
                    getNavigationActivity().pushPrimaryFragment(ProductFragment.newInstanceById(item.getIdentifier(), false));
                    getNavigationActivity().setScreenTitle(item.getName());
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks arriving after the fragment is detached are ignored.
                if (!isAdded())
                    return;

                if (view.getId() == R.id.gridview) {
                    // Index just past the last visible cell. It equals totalItemCount when the
                    // bottom row is on screen.
                    int currentLastIndex = firstVisibleItem + visibleItemCount;

                    //Check to see if the bottom of the list is displayed to load the next page
                    if (currentLastIndex == totalItemCount && lastRequestedIndex != currentLastIndex) {
                        loadProducts(false, null);

                        //Update the stored index of the end of the list being displayed
                        lastRequestedIndex = currentLastIndex;
                    }

                    //Track the scroll position manually to move the banner
                    View item = gridView.getChildAt(0);
                    if (item != null) {
                        float mult = getResources().getDisplayMetrics().density;
                        // The scroll position is estimated as the pixels the first visible child
                        // sits above the top. The banner height is added once the spacers are off
                        // screen, and whole rows are added further down.
                        int scrollY = -item.getTop();
                        if (firstVisibleItem > 1)
                            scrollY = scrollY + bannerHeight;

                        // Rows are counted by integer division. At density 2 with firstVisibleItem
                        // 5, (5 + 1) / 2 = 3 rows, and 3 × 345 × 2 = 2070 px are added.
                        if (firstVisibleItem > 3)
                            scrollY = scrollY + (int) ((firstVisibleItem + 1) / 2 * COLUMN_HEIGHT * mult);

                        int delta = scrollY - scrollOffset;
                        // This many pixels (3 dp) of the banner stay on screen however far the
                        // grid scrolls.
                        int elasticity = (int) (3 * getResources().getDisplayMetrics().density);
                        int offset;

                        if (bannerView != null) {
                            //Compute the position of the header relative to view
                            offset = (int) bannerView.getY();
                            // The banner moves up by the distance scrolled since the last event,
                            // and moves down again when scrolling back.
                            offset -= delta;

                            //If the banner is at the top, manage the scrolling of it.
                            if (offset <= 0) {
                                // A negative offset is clamped to no less than the raised position
                                // plus elasticity, and a positive one snaps to 0. At density 3,
                                // bannerHeight 180 and elasticity 9 keep the offset within -171 to
                                // 0.
                                offset = Math.max(offset, (-bannerHeight) + elasticity);
                            } else {
                                offset = 0;
                            }

                            //Update the alpha and location of the banner.
                            bannerAlphaView.setAlpha((float) (offset + bannerHeight) / (bannerHeight));
                            bannerView.setY((float) offset);
                        }

                        //Store the scroll offset
                        scrollOffset = scrollY;
                    }
                }
            }
        });

        // Looked up after the scroll listener is attached, so onScroll skips the banner while it
        // is still null.
        bannerView = rootView.findViewById(R.id.banner);
        bannerAlphaView = rootView.findViewById(R.id.banner_alpha_view);
        productTextView = (TextView) rootView.findViewById(R.id.product_text);


        //Wire up the refine button
        Button refineButton = (Button) rootView.findViewById(R.id.refine_button);
        refineButton.setText(getStringSafe(R.string.refine_capitalized));
        refineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationActivity activity = getNavigationActivity();
                // The filter modal edits this same filterCollection instance and gets this
                // fragment as its searchRepo. Rating and price bounds are copied from the
                // collection when the modal opens.
                BBXFilterCollection collection = filterCollection;
                ProductFilterFragment filterFragment = new ProductFilterFragment();
                filterFragment.filters = collection;
                filterFragment.filterList = collection.getFilterArray();
                filterFragment.searchRepo = ProductGridFragment.this;
                filterFragment.rating = collection.getMinRating();
                filterFragment.minPrice = collection.getMinPrice();
                filterFragment.maxPrice = collection.getMaxPrice();
                activity.showFragment(filterFragment, "modal.filter");
            }
        });

        //Wire up the loading indicator
        loadingView = (RelativeLayout) rootView.findViewById(R.id.spinner_loading_view);
        // Hidden until a later page starts loading.
        loadingView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onPause () {
        //Remember where we were
        if (gridView != null)
            firstVisiblePosition = gridView.getFirstVisiblePosition();

        //Continue pausing
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();

        // No grid exists when onCreateView returned early without a catalog.
        if (gridView != null) {
            //Setup touch handler
            gridView.setDrawSelectorOnTop(true);
            gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch events go to the navigation activity, and its return value decides
                    // whether the grid consumes them.
                    return getNavigationActivity().handleVolumeKey(event.getAction());
                }
            });

            //Refresh state
            GridAdapter adapter = (GridAdapter) gridView.getAdapter();
            // Rebinding the cells recomputes favorite states that may have changed while this
            // screen was hidden.
            adapter.notifyDataSetChanged();
        }

        updateTitle();
        getNavigationActivity().refreshNotificationDot();

        if (getHostActivity() != null)
            getNavigationActivity().setScreenTitle(title);
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // The same key is read back in onCreate.
        savedInstanceState.putInt("productfilterlistfragment.catalogId", catalogId);
    }

    /**
     * ArrayAdapter over feedItems with three view types, so recycled cells are reused only for the
     * same layout.
     */
    public class GridAdapter extends ArrayAdapter<BBXFeedItem> {
        public GridAdapter(ArrayList<BBXFeedItem> tags) {
            super(getHostActivity(), 0, tags);
        }

        @Override
        public int getViewTypeCount() {
            //Grid, List, and empty spots
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are spacers. Products use type 1 in grid mode and type 2 in list
            // mode.
            if (position == 0 || position == 1) {
                return 0;
            }
            return columnCount == 2 ? 1 : 2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int itemType = getItemViewType(position);

            //If this is a new cell, inflate the appropriate layout
            if (convertView == null) {
                if (itemType == 0) {
                    convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_empty_view_60, null);
                    // Each spacer is the full banner height with two columns and half of it with
                    // one, because in list mode both spacers stack in a single column. Either way
                    // the space above the products equals the banner height.
                    LinearLayout.LayoutParams banner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridView.getNumColumns() == 2 ? bannerHeight : bannerHeight / 2);
                    View view = ((LinearLayout) convertView).getChildAt(0);
                    view.setLayoutParams(banner);

                } else if (itemType == 1) {
                    convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_feed_two_column_product, null);
                } else {
                    convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_one_column_product, null);
                }


            }

            // The height is also reapplied to recycled spacers, so a spacer reused after a mode
            // toggle gets the current size.
            if (itemType == 0)
                ((LinearLayout) convertView).getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridView.getNumColumns() == 2 ? bannerHeight : bannerHeight / 2));

            //No need to render an empty view
            if (itemType == 1 || itemType == 2) {
                final BBXFeedItem tag = feedItems.get(position);
                // Returns the cell unfilled for a null item or when the fragment has no host
                // activity.
                if (convertView == null || tag == null || getHostActivity() == null)
                    return convertView;

                //Render the product cell
                final SimpleDraweeView image = ((SimpleDraweeView)(convertView.findViewById(com.facebook.R.id.image)));
                ImageUtils.loadImage(tag.getImage(), image, -1);

                final TextView nameView = (TextView) convertView.findViewById(R.id.name);
                nameView.setText(tag.getTitle());
                nameView.setTypeface(Typeface.createFromAsset(getHostActivity().getAssets(), "lineto-brown-pro-regular.ttf"));

                final RatingView ratingView = (RatingView) convertView.findViewById(R.id.stars_layout);
                // Products without reviews show a 0.0 rating instead of their stored rating.
                if (tag.getReviewCount() > 0) {
                    ratingView.setRating(tag.getRating());
                } else {
                    String zeroRating = "0.0";
                    ratingView.setRating(zeroRating);
                }

                final TextView reviewCountView = (TextView) convertView.findViewById(R.id.review_count);
                // The count is formatted with the locale's grouping, so 1234 becomes 1,234 in an
                // English locale, followed by the translated word.
                reviewCountView.setText(NumberFormat.getIntegerInstance().format(tag.getReviewCount()) + " " + getResources().getString(R.string.reviews_capitalized));

                final BBXPrice price = tag.getPrice();
                final TextView priceView = (TextView) convertView.findViewById(R.id.price);
                final BBXPrice valuePrice = tag.getValuePrice();

                String formatedPrice;
                // When a value price exists, both prices go into the special price format string;
                // otherwise only the price is shown.
                if (valuePrice != null) {
                    formatedPrice = String.format(getStringSafe(R.string.special_price_format), FormatUtils.formatPrice(price), FormatUtils.formatPrice(valuePrice));
                } else {
                    formatedPrice = FormatUtils.formatPrice(price);
                }
                priceView.setText(formatedPrice);

                final TextView additionalInfoView = (TextView) convertView.findViewById(R.id.additionalInfo);
                additionalInfoView.setTextColor(ThemeColors.getAccentColor());

                // Up to three labels, each ending in a newline: free shipping, exclusive, and
                // options when the option id is positive.
                final StringBuilder info = new StringBuilder();
                if (tag.getIsFreeShipping()) {
                    info.append(getResources().getString(R.string.feed_ships_free));
                    info.append("\n");
                }
                if (tag.getIsExclusive()) {
                    info.append(getResources().getString(R.string.exlusive_capitalized));
                    info.append("\n");
                }
                if (tag.getOptionId() > 0) {
                    info.append(getResources().getString(R.string.options_capitalized));
                    info.append("\n");
                }

                additionalInfoView.setMaxLines(3);
                additionalInfoView.setText(info.toString());

                // Product item favoriting
                final BBXFavoriteImageView favorite = (BBXFavoriteImageView) convertView.findViewById(R.id.favorite_button);
                final RelativeLayout favorite_helper = (RelativeLayout) convertView.findViewById(R.id.favorite_tap_helper);

                favorite.setClickable(true);
                favorite_helper.setClickable(true);

                // Items that cannot be favorited hide both the icon and its larger tap area.
                if (!tag.getIsFavoritable()) {
                    favorite.setVisibility(View.GONE);
                    favorite_helper.setVisibility(View.GONE);

                } else {
                    //Setup state
                    favorite.setVisibility(View.VISIBLE);
                    favorite_helper.setVisibility(View.VISIBLE);
                    // Favorite state is recomputed on every bind, because a recycled cell still
                    // shows its previous item's state.
                    favorite.setIsFavorite(ListState.isInAnyList(tag.getIdentifier()));
                    favorite.setProductId(tag.getIdentifier());
                    favorite.setItem(tag);

                    //listeners
                    favorite.setOnClickListener(new FavoriteClickListener(ProductGridFragment.this, favorite, tag, image));
                    // The tap helper's listener checks sign-in before opening the add-to-list
                    // modal.
                    favorite_helper.setOnClickListener(new FavoriteTapListener(ProductGridFragment.this, favorite, tag, image));
                }
            }

            return convertView;
        }
    }

    /**
     * Opens the add-to-list modal with the item's id, its name and the cell's current image
     * drawable. A FavoriteStatusRefresher for the same icon is stored as the modal's
     * pendingAction.
     */
    public static void openFavoriteModal(ProductGridFragment fragment, BBXFavoriteImageView favorite, BBXFeedItem item, ImageView view) {
        ActionActivity fragment1 = AddToListFragment.create(item.getIdentifier(), item.getName(), view.getDrawable(), false);
        fragment1.pendingAction = new FavoriteStatusRefresher(fragment, favorite, item);
        fragment.getNavigationActivity().showFragment(fragment1, "modal.list.add");
    }
}
