/*
 * Shows the add-on categories that can ship with a box, each row holding a horizontal pager of
 * product cards, plus a collapsible receipt that totals the chosen add-ons. onCreate resolves the
 * featured category for boxId from the config, then either reuses
 * BoxFactorController.categoryCache or requests products and department data. A shared callback
 * sorts the products, seeds the quantities map and wraps the children, with null banner and spacer
 * rows, in ProductAdapter. Cards are bound by bindProduct, whose listeners add, remove or open a
 * product. The fragment registers as the controller's add-on listener in onResume and unregisters
 * in onPause, and its listener methods rebind either the card stored by showOptions or the whole
 * list before redrawing the receipt.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductCategory;
import com.calvitec.calvitec.models.product.ProductOption;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.OfferTextBannerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import animation.ThemeColors;
import app.account.settings.ViewVisibilityHelper;
import app.api.ConfigManager;
import app.api.ProductCache;
import app.api.ProductCategoryCallback;
import app.api.ProductLoadCallback;
import app.discover.PromotionTextUtils;
import app.helpers.ChallengeLauncher;
import app.listeners.AddOnListener;
import app.listeners.ScreenTitleProvider;
import app.modal.AddOnOptionsFragment;
import androidx.viewpager.widget.PagerAdapter;
import app.ui.BaseActivity;
import retrofit2.Response;

/**
 * Holds ProductAdapter through the list helpers inherited from BaseActivity (setListAdapter,
 * getListAdapter, getListView) and uses getNavigationActivity for titles, loaders and modals.
 */
public class AddOnsFragment extends BaseActivity implements
        AddOnListener, ScreenTitleProvider {
    public static final int NO_OPTION = 0;

    /**
     * Children of the featured category, plus a leading null row when offerText is set and always
     * a trailing null row; ProductAdapter derives its view types from where those nulls sit.
     */
    public ArrayList<ProductCategory> categories;
    public ProductAdapter adapter;
    /**
     * Keyed by category and seeded with 0 for each one; onPageScrolled overwrites the value with
     * the pager page nearest the current scroll position.
     */
    public HashMap<ProductCategory, Integer> quantities;
    /**
     * Read once in onCreate; a non-null value adds the banner row at position 0.
     */
    public SpannableString offerText;

    /**
     * Stays false until updateReceiptView first collapses the receipt; onResume and an empty
     * receipt reset it so that the next non-empty update collapses the receipt again.
     */
    public boolean receiptShown = false;
    public View receiptView;
    /**
     * The card that opened the options modal. onProductChanged rebinds only this card.
     */
    public View pendingView;
    /**
     * A null value makes onCreate take the failure path and makes requiresLogin return false; it
     * is restored from the saved state bundle.
     */
    public Integer boxId;
    public boolean shipsWithBox = false;

    /**
     * This is the only place that sets shipsWithBox, so only instances built here add the SHIP
     * WITH BOX nav title.
     */
    public static AddOnsFragment newInstance(Integer boxId) {
        AddOnsFragment fragment = new AddOnsFragment();
        fragment.boxId = boxId;
        fragment.shipsWithBox = true;

        return fragment;
    }

    /**
     * Rebinds every visible card from the current controller state, then redraws the receipt.
     */
    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateReceiptView();
    }

    /**
     * When showOptions has stored a card, only that card is rebound; otherwise the whole list is
     * redrawn. pendingView is not cleared here, so later changes keep targeting the same card.
     */
    @Override
    public void onProductChanged(Product product) {
        if (pendingView != null) {
            ProductAdapter.bindProduct((ProductAdapter) getListAdapter(), product, pendingView);

            if (product != null && product.getOptions() == null || product.getOptions().size() == 0) {
                EventTracker.logAddOnAdded(getHostActivity(), boxId, product.getProductId(), 1, product.getPrice().getAmount(), "addon_grid");
            }
        } else {
            ((ProductAdapter) getListAdapter()).notifyDataSetChanged();
        }

        updateReceiptView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is cleared once used, so a second onCreate on this instance does not add the
        // title a second time.
        if (shipsWithBox) {
            shipsWithBox = false;
            getNavigationActivity().addNavTitle("SHIP WITH BOX");
        }

        offerText = BoxFactorController.getOfferText();

        // Uses the same key that onSaveInstanceState writes, so boxId survives recreation.
        if (savedInstanceState != null) {
            boxId = savedInstanceState.getInt("box.customization.add.ons.vertical.id");
        }

        // One callback serves both the cached path and the network path, and it also serves the
        // early failure exits below, which pass a null error.
        ApiCallback addOnsCallback = new ApiCallback() {

            // Hides the loader only while a navigation activity is still returned, then shows the
            // generic load error modal.
            @Override
            public void failure(ApiError error) {
                if (getNavigationActivity() != null) {
                    getNavigationActivity().hideModal("modal.screen.loading");
                }

                ChallengeLauncher.showErrorModalResources(getMainActivity(),
                        R.string.general_error_title,
                        R.string.load_error_body,
                        null);
            }

            @Override
            public void success(Object result, Response response) {
                ProductCategory productCategory = (ProductCategory) result;

                // Building ProductAdapter needs the host activity, so without one the callback
                // hides the loader, shows an error message and stops.
                if (getHostActivity() == null) {
                    if (getNavigationActivity() != null) {
                        getNavigationActivity().hideModal("modal.screen.loading");
                    }

                    showResourceMessage(null, R.string.general_error_title, R.string.load_error_body);
                    return;
                }

                // Works on a shallow clone of the children, so the null rows added below never
                // enter the category's own list; repeated loads from categoryCache therefore do
                // not pile up banner or spacer nulls.
                categories = (ArrayList) productCategory.getChildren().clone();

                if (categories != null) {
                    for (ProductCategory category : categories) {
                        if (category.getProducts() != null) {
                            // Sorts in place on the shared product lists, so the cached category's
                            // lists are reordered too.
                            Collections.sort(category.getProducts(), new ProductAvailabilityComparator(AddOnsFragment.this));
                        }
                    }
                }

                // Filled before the null rows are inserted, so null is never a key.
                quantities = new HashMap<ProductCategory, Integer>();

                for (ProductCategory category : categories) {
                    quantities.put(category, 0);
                }

                // Leading null row holds the offer banner
                if (offerText != null) {
                    categories.add(0, null);
                }

                // Trailing null row is the bottom spacer
                categories.add(null);
                adapter = new ProductAdapter(categories);
                setListAdapter(adapter);

                // Called even when the loader was never shown because the data came from the
                // cache.
                getNavigationActivity().hideModal("modal.screen.loading");
            }
        };

        // A null boxId counts as having data so no loader appears; the check below then fails
        // right away.
        boolean hasCategoryData = false;

        if (boxId != null) {
            hasCategoryData =
                    BoxFactorController.categoryCache != null &&
                    BoxFactorController.categoryCache.get(boxId) != null;
        } else {
            hasCategoryData = true;
        }

        if (!hasCategoryData) {
            getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
        }

        // Reset on every load, before either request is sent.
        BoxFactorController.completedLoadCount = 0;
        BBXConfig config = ConfigManager.getConfig();

        // Without a box, a config or a featured category for the box, no request is made and the
        // failure path shows the error modal.
        if (boxId == null ||
                config == null ||
                config.getShipsWithBoxFeaturedCategoryId(boxId) == null) {
            addOnsCallback.failure(null);
            return;
        }

        if (BoxFactorController.categoryCache != null &&
                BoxFactorController.categoryCache.get(boxId) != null) {
            // On a cache hit, success runs synchronously inside onCreate and receives a null
            // Response.
            addOnsCallback.success((ProductCategory) BoxFactorController.categoryCache.get(boxId), null);
        } else {
            Integer categoryId = config.getShipsWithBoxFeaturedCategoryId(boxId);

            if (categoryId == null) {
                addOnsCallback.failure(null);
            } else {
                if (BoxFactorController.productApi == null) {
                    BoxFactorController.productApi = ApiFactory.createProductApi();
                }

                // Two requests for the same category id, one for products and one for the
                // department, each carrying boxId and the shared callback; how their results come
                // back through it is up to those callback classes.
                BoxFactorController.productApi.getCategoryProductsV2(categoryId)
                        .enqueue(new ProductLoadCallback(boxId, addOnsCallback));

                if (BoxFactorController.productApi == null) {
                    BoxFactorController.productApi = ApiFactory.createProductApi();
                }
                BoxFactorController.productApi.getCategoryDepartmentV2(categoryId)
                        .enqueue(new ProductCategoryCallback(categoryId, boxId, addOnsCallback));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_box_customization_add_ons,
                container,
                false);

        receiptView = view.findViewById(R.id.receipt_view);

        // Parses two fixed timestamps with the US locale in the device's default time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy hh:mm", Locale.US);

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = formatter.parse("01.11.2017 00:00");
            endDate = formatter.parse("31.12.2017 23:59");

            long startMillis = startDate.getTime();
            long endMillis = endDate.getTime();
            long todayMillis = System.currentTimeMillis();

            // The warning modal appears only while the current time lies strictly between the two
            // timestamps and the region is the US.
            if (startMillis < todayMillis && todayMillis < endMillis) {
                if (Region.isUs()) {
                    ChallengeLauncher.isCurrentMen();
                    ChallengeLauncher.showErrorModal(getMainActivity(),
                            "",
                            "Offers cannot be applied to items shipping with your box. Items shipped with your box may not arrive by 12/24.", null);
                }
            }
        } catch (Exception ex) {
            // A parse failure is only printed, so the rest of the view is still built.
            ex.printStackTrace();
        }

        // Sets the promotion details text now; PromotionCallback later shows or hides the whole
        // promotion block depending on the load result.
        View promotionView = view.findViewById(R.id.promotionInfo);
        TextView promotionDetails = promotionView.findViewById(R.id.promotionDetails);
        PromotionTextUtils.setPromotionDetails(getResources(), promotionDetails);

        BoxFactorController boxFactorController = new BoxFactorController();
        boxFactorController.loadPromotion(new PromotionCallback(this, promotionView));

        return view;
    }

    /**
     * Unregisters before the superclass pause, so the controller stops delivering add-on callbacks
     * to a paused fragment.
     */
    @Override
    public void onPause() {
        BoxFactorController.unregisterAddOnListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Rebinds the cards in case choices changed while paused, registers for add-on callbacks
        // again, removes list dividers, and clears receiptShown so updateReceiptView collapses the
        // receipt afresh.
        super.onResume();

        getNavigationActivity().refreshNotificationDot();

        if (this.getListAdapter() != null) {
            ((ProductAdapter) this.getListAdapter()).notifyDataSetChanged();
        }
        BoxFactorController.registerAddOnListener(this);

        ListView listView = getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);

        getNavigationActivity().refreshNotificationDot();
        receiptShown = false;
        updateReceiptView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("box.customization.add.ons.vertical.id", boxId);
    }

    /**
     * Gives one page per product of its category; pages are inflated on demand, bound through the
     * fragment's ProductAdapter and removed from the container when destroyed.
     */
    public class OptionPagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;
        public ProductCategory category;

        public OptionPagerAdapter(Context context, ProductCategory category) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // ProductAdapter.getView swaps this when a recycled row shows another category.
            this.category = category;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return this.category.getProducts().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.list_item_box_customization_add_on_option_card, container, false);
            ViewGroup viewGroup = (ViewGroup) container;
            viewGroup.addView(view);

            Product product = (Product) this.category.getProducts().get(position);
            // Binds through the fragment's list adapter, so the card's click listeners act on that
            // adapter rather than on this pager adapter.
            ProductAdapter.bindProduct(AddOnsFragment.this.adapter, product, view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, because instantiateItem returns the inflated view.
            return view == object;
        }
    }

    /**
     * Rows come straight from categories, null entries included; getItem returns null for the
     * banner and spacer rows, and getView reads the category only for row type 1.
     */
    public class ProductAdapter extends ArrayAdapter<ProductCategory> {
        public final AddOnsFragment fragment = AddOnsFragment.this;

        /**
         * bindProduct reaches the enclosing fragment through this to check isAdded.
         */
        private AddOnsFragment getOwner() {
            return AddOnsFragment.this;
        }

        public ProductAdapter(ArrayList<ProductCategory> items) {
            super(AddOnsFragment.this.getHostActivity(), 0, items);
        }

        // 0: offer banner, 1: category row, 2: bottom spacer
        @Override
        public int getItemViewType(int position) {
            // With offerText set and rows (null, A, B, C, null), positions 0 to 4 give types 0, 1,
            // 1, 1, 2. Without it and rows (A, B, C, null), they give 1, 1, 1, 2.
            if (position == 0 && offerText != null) {
                return 0;
            } else if (position != categories.size() - 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType returns, so ListView hands back recycled
            // rows of the same type only.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ProductCategory category = getItem(position);

            // Recycled rows arrive already inflated for their type, so inflation and the banner
            // margins happen only on first use.
            if (convertView == null) {
                if (type == 0) {
                    convertView = getHostActivity().getLayoutInflater().inflate(R.layout.view_offer_text_banner, null);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView.findViewById(R.id.top_highlight).getLayoutParams();
                    // Converts 16 dp to pixels; at density 2.0 that is 32 px on the left, top and
                    // right of the highlight, with no bottom margin.
                    int padding = (int) (16.0D * getResources().getDisplayMetrics().density);
                    layoutParams.setMargins(padding, padding, padding, 0);
                } else if (type == 2) {
                    convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_empty_view_60, null);
                } else {
                    convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_box_customization_add_on_factor, null);
                }
            }

            if (type == 1) {
                TextView title = convertView.findViewById(R.id.title_text_view);
                // Upper-cases the title using the default locale.
                title.setText(category.getTitle().toUpperCase());
                TextView subtitle = convertView.findViewById(R.id.subtitle_text_view);
                subtitle.setText(category.getDetails());
                ViewPager optionPager = convertView.findViewById(R.id.option_pager);
                // Keeps two pages alive on each side of the current one. The page margin below is
                // minus the screen width less 286 dp; a 1080 px screen at density 3 gives -(1080 -
                // 858) = -222 px.
                optionPager.setOffscreenPageLimit(2);
                // Negative margin lets neighbouring cards peek in from the sides
                optionPager.setPageMargin(
                        -(getResources().getDisplayMetrics().widthPixels -
                                (int) (286.0F * getResources().getDisplayMetrics().density)));
                PagerAdapter optionAdapter = (PagerAdapter) optionPager.getAdapter();

                // A pager carrying any other adapter type gets a fresh OptionPagerAdapter; an
                // existing one is reused and retargeted only when the row's category has changed.
                if (!(optionAdapter instanceof OptionPagerAdapter)) {
                    optionAdapter = null;
                }

                if (optionAdapter == null) {
                    optionAdapter = new OptionPagerAdapter(getContext(), category);
                }

                OptionPagerAdapter adapter = (OptionPagerAdapter) optionAdapter;

                if (category != adapter.category) {
                    adapter.category = category;
                    adapter.notifyDataSetChanged();
                }

                optionPager.setAdapter(optionAdapter);
                // Clears old listeners first, because a recycled row would otherwise gain another
                // listener on every bind, with earlier ones still writing to a previous category.
                optionPager.clearOnPageChangeListeners();
                optionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                        // Rounds to the nearest page: at page 2 with offset 0.7 it stores 3, and
                        // with offset 0.3 it stores 2.
                        quantities.put(category, position + (positionOffset > 0.5 ? 1 : 0));
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                optionAdapter.notifyDataSetChanged();
            } else {
                // Banner and spacer rows differ only here: the offer text is applied when the row
                // is an OfferTextBannerView, and the spacer is left as inflated.
                if (convertView instanceof OfferTextBannerView) {
                    OfferTextBannerView offerView = (OfferTextBannerView) convertView;
                    offerView.setOfferText(offerText);
                }
            }

            return convertView;
        }

        /**
         * Does nothing unless the owning fragment is added. It sets one of three card states from
         * quantity and availability, then the overlay icons, prices, title, image and the details
         * click listener.
         */
        public static void bindProduct(ProductAdapter adapter, Product product, View view) {
            if (adapter.getOwner().isAdded()) {
                boolean mustSelectOption;

                // True only for AVAILABLE add-ons; it decides whether a card that is not yet added
                // gets a working add toggle.
                if (product.getAddOnsAvailability() == Product.Availability.AVAILABLE) {
                    mustSelectOption = true;
                } else {
                    mustSelectOption = false;
                }

                View toggleHelperView = view.findViewById(R.id.toggle_helper);
                ImageView toggleImageView = (ImageView) view.findViewById(R.id.toggle_image);
                TextView discountedPriceTextView = (BBXTextView) view.findViewById(R.id.old_price_view);
                TextView normalPriceTextView = (BBXTextView) view.findViewById(R.id.price_view);
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_image_view);
                TextView titleTextView = (BBXTextView) view.findViewById(R.id.title_text_view);

                // A quantity above 0 shows the added overlay with a red remove toggle. Otherwise
                // an available product shows a gray add toggle, and any other product shows the
                // out-of-stock overlay with the toggle's click listener removed.
                if (BoxFactorController.getProductQuantity(product) > 0) {
                    view.findViewById(R.id.added_overlay).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.out_of_stock_overlay).setVisibility(View.GONE);
                    toggleHelperView.setOnClickListener(new ProductRemoveClickListener(adapter, product, view));
                    toggleHelperView.setBackgroundColor(ThemeColors.getRedColor());
                    toggleImageView.setImageResource(R.drawable.close_icon_medium);
                } else if (mustSelectOption) {
                    view.findViewById(R.id.added_overlay).setVisibility(View.GONE);
                    view.findViewById(R.id.out_of_stock_overlay).setVisibility(View.GONE);
                    toggleHelperView.setOnClickListener(new AddProductClickListener(adapter, product, view));
                    toggleHelperView.setBackgroundColor(ThemeColors.getDarkGrayColor());
                    toggleImageView.setImageResource(R.drawable.plus);
                } else {
                    ViewVisibilityHelper.setVisibilityPair(view, R.id.added_overlay, View.GONE,
                            R.id.out_of_stock_overlay, View.VISIBLE);
                    toggleHelperView.setOnClickListener(null);
                    toggleHelperView.setBackgroundColor(ThemeColors.getDarkGrayColor());
                    toggleImageView.setImageResource(R.drawable.plus);
                }

                // Both overlay icons are chosen by the current gender check on every bind.
                ImageView addedOverlayImageView =
                        view.findViewById(R.id.added_overlay).findViewById(R.id.image_view);
                addedOverlayImageView.setImageResource(
                        ChallengeLauncher.isCurrentMen() ?
                                R.drawable.option_check_circled_male :
                                R.drawable.option_check_circled_female);

                ImageView oosOverlayImageView =
                        view.findViewById(R.id.out_of_stock_overlay).findViewById(R.id.image_view);
                oosOverlayImageView.setImageResource(
                        ChallengeLauncher.isCurrentMen() ?
                                R.drawable.bubble_outofstock_men :
                                R.drawable.bubble_outofstock_women);

                // Without a value price, the old-price view is hidden and the current price is
                // grayed.
                if (product.getValuePrice() != null) {
                    discountedPriceTextView.setText(FormatUtils.formatPrice(product.getValuePrice()));
                } else {
                    discountedPriceTextView.setVisibility(View.GONE);
                    normalPriceTextView.setTextColor(ThemeColors.getMediumGrayColor());
                }

                if (product.getPrice() != null) {
                    normalPriceTextView.setText(FormatUtils.formatPrice(product.getPrice()));
                } else {
                    normalPriceTextView.setVisibility(View.GONE);
                }

                titleTextView.setText(product.getTitle());

                // An empty image list hides the image view; otherwise the primary image is loaded.
                if (product.getImages().size() > 0) {
                    ImageUtils.loadImage(product.getPrimaryImage(), imageView, -1);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                View cardView = view.findViewById(R.id.card_view);
                // A tap on the card body opens the details, which is separate from the add or
                // remove toggle.
                cardView.setOnClickListener(new AddOnDetailsClickListener(adapter, product));
            }
        }
    }

    /**
     * Remembers the card so onProductChanged can rebind it. Options already in the box with a
     * positive quantity start as both original and selected.
     */
    public final void showOptions(Product product, View rootView) {
        this.pendingView = rootView;
        Integer boxId = this.boxId;
        AddOnOptionsFragment modal = new AddOnOptionsFragment();
        modal.product = product;
        modal.boxId = boxId;

        // Both id lists receive the same ids, so the modal opens with its original and selected
        // sets equal.
        for (ProductOption option : product.getOptions()) {
            if (BoxFactorController.getOptionQuantity(option) > 0) {
                int choiceId = option.getProductId();
                modal.originalOptionIds.add(choiceId);
                modal.selectedOptionIds.add(choiceId);
            }
        }

        // The listener is set after showFragment; the isInstance check holds for this class, which
        // implements AddOnListener.
        getNavigationActivity().showFragment(modal, "modal.addon.options");

        if (AddOnListener.class.isInstance(this)) {
            modal.productListener = this;
        }
    }

    @Override
    public String getScreenName() {
        // The screen name is a gender string derived from boxId, and it is women when there is no
        // box.
        String gender;

        if (boxId != null) {
            gender = ChallengeLauncher.genderFromCode(boxId);
        } else {
            gender = "women";
        }

        return gender;
    }

    @Override
    public boolean requiresLogin() {
        return boxId != null;
    }


    /**
     * Builds a receipt from the ADD_ON choices for boxId, showing item count, total, billing text
     * and a tap that slides it between shown and collapsed; with no choices the receipt is hidden.
     */
    public final void updateReceiptView() {
        // Falls back to a lookup when onCreateView has not stored the view yet; getView must
        // return a view at that point.
        if (this.receiptView == null) {
            this.receiptView = getView().findViewById(R.id.receipt_view);
        }

        if (this.receiptView != null) {
            View headerView = this.receiptView.findViewById(R.id.header_view);
            headerView.setBackgroundColor(ThemeColors.getAccentColor());
        }

        ArrayList<Tuple> optionChoices = new ArrayList();
        ArrayList<BoxFactorOptionChoice> choices =
                BoxFactorController.getBoxFactorChoices(BoxFactor.BoxFactorType.ADD_ON, boxId);

        if (choices != null && choices.size() > 0) {
            this.receiptView.setVisibility(View.VISIBLE);

            // Walks backwards so that removing choices without a product id does not shift the
            // indices still to visit, and inserting at 0 keeps optionChoices aligned with the
            // choices that remain. For example, [A, B with no id, C] becomes [A, C] with the
            // lookups for A and C in the same order.
            for (int i = choices.size() - 1; i >= 0; --i) {
                BoxFactorOptionChoice choice = choices.get(i);

                if (choice.getProductId() != null) {
                    Tuple newOption = ProductCache.findProductOption(choice.getProductId());
                    optionChoices.add(0, newOption);
                } else {
                    choices.remove(i);
                }
            }

            // The currency defaults to USD and ends as the last non-null currency found in the
            // loop.
            double costAmount = 0;
            int quantity = 0;
            String currencyCode = "USD";

            for (int i = 0; i < choices.size(); i++) {
                Tuple tuple = optionChoices.get(i);
                BoxFactorOptionChoice choice = choices.get(i);

                // If the cost or price lookup throws for a choice, that choice adds nothing to the
                // total, but its quantity is still counted below.
                try {
                    costAmount += choice.getCost();

                    if (((Product) tuple.x).getPrice().getCurrency() != null) {
                        currencyCode = ((Product) tuple.x).getPrice().getCurrency();
                    }
                } catch(Exception ignored) {

                }

                quantity += choice.getQuantity();
            }

            TextView itemSummaryTextView = this.receiptView.findViewById(R.id.item_summary);
            // Pluralised by count: 1 gives 1 ITEM ADDED, while 0 or 3 give 0 ITEMS ADDED and 3
            // ITEMS ADDED.
            itemSummaryTextView.setText("" + quantity + " ITEM" + (quantity != 1 ? "S" : "") + " ADDED");
            TextView itemTotalTextView = this.receiptView.findViewById(R.id.item_total);
            itemTotalTextView.setText("TOTAL: " + FormatUtils.formatCurrency(currencyCode, costAmount));
            TextView infoTextView = this.receiptView.findViewById(R.id.info_text_view);
            // A billingDay of 2 names the 15th; any other value names the 1st.
            String infoText = "Your payment method will be automatically billed the additional " + FormatUtils.formatCurrency(currencyCode, costAmount) +
                    " on the " + ((BoxFactorController.billingDay == 2) ? "15th" : "1st") + " of the month. " +
                    "Taxes will be calculated at the time of billing. Your item(s) will ship (for free!) with your " +
                    BoxFactorController.getBoxName(boxId) + " box.";
            infoTextView.setText(infoText);

            // Bottom margin that leaves only the receipt header visible
            final int hiddenMargin = (int) (-122.0F * getResources().getDisplayMetrics().density);

            // The click listener is replaced on every update, so the receipt never holds more than
            // one toggle handler.
            this.receiptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final View target = view;
                    final ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams)
                            target.getLayoutParams();
                    // A bottom margin of 0 means expanded, so a tap collapses to hiddenMargin, and
                    // any other margin expands back to 0; each frame writes the animated value
                    // into the same params over 250 ms.
                    ValueAnimator alphaFade = ValueAnimator.ofInt(params.bottomMargin == 0 ? hiddenMargin : 0);
                    alphaFade.setDuration(250L);
                    alphaFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer)animator.getAnimatedValue();
                            params.setMargins(0, 0, 0, value);
                            target.setLayoutParams(params);
                        }
                    });
                    alphaFade.start();
                }
            });

            // Collapses only on the first update after receiptShown is cleared, so later refreshes
            // leave the receipt in whatever state the user toggled it to.
            if (!this.receiptShown) {
                this.receiptShown = true;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        this.receiptView.getLayoutParams();
                params.setMargins(0, 0, 0, hiddenMargin);
                this.receiptView.setLayoutParams(params);
            }
        } else {
            // Clearing the flag makes the next non-empty update start the receipt collapsed again.
            this.receiptView.setVisibility(View.GONE);
            this.receiptShown = false;
        }
    }
}
