/*
 * Shows one box's detail screen: a colored header with the box image and a status title, optional
 * tabs, a tracking link, a raf section and one row per product. onCreateView starts two fetches,
 * one for the box and one for its shipment. It shows a loading screen when the box is not cached,
 * or, in the US, when the shipment is not cached. refreshUi does nothing until both boxLoaded and
 * shipmentLoaded are true; it then fills the header, tabs and tracking and calls refreshContents,
 * which rebuilds the rows through bindProductItem. The box must be assigned before onCreate or be
 * restored from saved JSON. contentMode chooses between opened box items and the shipment's add-on
 * choices.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.cylevan.history.Item;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.product.BBXProductImageSet;
import com.calvitec.calvitec.models.product.BBXProductItem;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.RatingView;
import com.calvitec.calvitec.views.SplitView;
import com.calvitec.calvitec.views.TopTabBarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import animation.ThemeColors;
import app.api.BoxHistoryCache;
import app.api.BoxRepository;
import app.api.ConfigManager;
import app.api.FeedbackStatusHolder;
import app.api.ListState;
import app.api.ProductCache;
import app.helpers.ChallengeLauncher;
import app.modal.AddProductDialog;
import app.modal.AddToListFragment;
import app.modal.TrackBoxFragment;
import app.shop.ProductFragment;
import app.shop.ShopFragment;
import app.ui.BaseFragment;
import app.ui.ActionActivity;
import retrofit2.Response;

public class BoxDetailFragment extends BaseFragment
{
    /**
     * Any contentMode other than MODE_BOX makes refreshContents and bindProductItem read the
     * shipment's add-on choices instead of the box's opened items.
     */
    public static final int MODE_BOX = 0;

    /**
     * Read again on every rebuild, so a change to it shows only after the next refreshContents
     * call.
     */
    public int contentMode = MODE_BOX;

    public RelativeLayout rootView;
    public SplitView splitHeaderView;
    public TextView titleView;
    public SimpleDraweeView boxImageView;
    public TopTabBarView tabBar;
    
    /**
     * Must be non-null before onCreate, which reads its display title; it is the only state
     * written to the saved bundle.
     */
    public BBXBox box;
    /**
     * Stays null until loaded; any mode other than MODE_BOX needs it set, since the add-on list is
     * read from it.
     */
    public Shipment shipment;

    public LinearLayout productContainer;
    public LinearLayout rafSection;
    public BBXTextView inviteFriendsText;
    public BBXButton inviteFriendsButton;

    public ImageView truckIcon;
    public BBXTextView deliveryText;
    public View swapForPointsView;

    /**
     * The row and position are recorded by FeedbackClickListener2 when feedback starts; update
     * rebinds that row once and then clears the view.
     */
    public View pendingClickView;
    public int pendingClickPosition;

    /**
     * refreshUi returns early until both of these are true.
     */
    public boolean boxLoaded;
    public boolean shipmentLoaded;

    /**
     * When true, the next complete refreshUi clears it and opens tracking.
     */
    public boolean refreshPending;

    @Override
    public String getScreenName() {
        // The vertical code takes precedence over the numeric vertical identifier; no box, or a
        // box with neither, gives a null screen name.
        if (box != null)
        {
            if (box.getVerticalCode() != null)
            {
                return ChallengeLauncher.normalizeGender(box.getVerticalCode());
            }
            else if (box.getVerticalIdentifier() != null)
            {
                return ChallengeLauncher.genderFromCode(box.getVerticalIdentifier());
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // After recreation the box comes back from the JSON that onSaveInstanceState stored under
        // box.box; otherwise it must already have been assigned.
        if (savedInstanceState != null)
        {
            Gson gson = new Gson();
            box = gson.fromJson(savedInstanceState.getString("box.box"), BBXBox.class);
        }

        // Dereferences box, so it throws if box was never set.
        getNavigationActivity().addNavTitle(box.getDisplayTitle());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_box, container, false);
        splitHeaderView = (SplitView) rootView.findViewById(R.id.split_header_view);
        titleView = (TextView)rootView.findViewById(R.id.title_view);
        // Placeholder title, replaced by refreshUi once box and shipment have both loaded.
        titleView.setText(getStringSafe(R.string.subs_title_1_women_es));
        boxImageView = (SimpleDraweeView)rootView.findViewById(R.id.box_image_view);
        tabBar = (TopTabBarView)rootView.findViewById(R.id.top_tab_bar);
        productContainer = (LinearLayout)rootView.findViewById(R.id.product_container);
        rafSection = (LinearLayout)rootView.findViewById(R.id.raf_section);
        inviteFriendsText = (BBXTextView)rootView.findViewById(R.id.invite_friends_text);
        inviteFriendsButton = (BBXButton)rootView.findViewById(R.id.invite_friends_button);
        truckIcon = (ImageView)rootView.findViewById(R.id.truck_icon);
        deliveryText = (BBXTextView)rootView.findViewById(R.id.delivery_text);
        swapForPointsView = rootView.findViewById(R.id.swap_for_points_view);

        // These cache lookups only decide whether to show the loading screen. The shipment is
        // looked up by the box's own identifier.
        int boxIdentifier = box.getIdentifier();
        HashMap<Integer, BBXBox> boxCache = BoxRepository.boxCache;
        BBXBox cached = boxCache != null ? boxCache.get(Integer.valueOf(boxIdentifier)) : null;
        Integer shipmentIdentifier = box.getIdentifier();
        History history = BoxHistoryCache.history;
        Shipment cachedShipment = history != null ? history.getShipment(shipmentIdentifier) : null;
        
        // A cached box with no cached shipment shows loading in the US but not in other regions; a
        // box missing from the cache always shows it.
        if (cached == null || (cachedShipment == null && Region.isUs())) {
            getNavigationActivity().showScreenLoading(getStringSafe(R.string.boxes_loading_subtitle));
        }

        // Both requests start regardless of cache hits; the screen fills only when refreshUi finds
        // both load flags set.
        BoxLoadCallback2 loadCallback = new BoxLoadCallback2(this);
        BoxRepository.fetchBox(box.getIdentifier(), loadCallback);

        ShipmentCallback3 shipmentCallback = new ShipmentCallback3(this);
        BoxHistoryCache.getShipment(box.getIdentifier(), shipmentCallback);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getNavigationActivity().refreshNotificationDot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // Only the box is persisted; the shipment, the flags and contentMode start fresh, and
        // onCreateView fetches again.
        outState.putString("box.box", gson.toJson(box));
    }

    /**
     * Can run many times and reapplies every view on each pass; it has no effect without a
     * navigation activity or while either load flag is false.
     */
    public static void refreshUi(BoxDetailFragment fragment) {
        if (fragment.getNavigationActivity() == null) {
            return;
        }
        if (fragment.shipmentLoaded == false || fragment.boxLoaded == false) {
            return;
        }
        if (fragment.getNavigationActivity() != null) {
            // Closes the modal tagged modal.screen.loading.
            fragment.getNavigationActivity().dismissModal("modal.screen.loading");
        }
        
        if (fragment.box != null) {
            
            // A shipment whose sample choice is SWAP_FOR_POINTS or NONE keeps the
            // what_you_received title set just below; only other boxes get a date-based status
            // title.
            boolean isSampleChoiceBox = fragment.shipment != null && fragment.shipment.getSampleChoiceType() != null && (fragment.shipment.getSampleChoiceType() == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS || fragment.shipment.getSampleChoiceType() == BoxFactorOption.BoxFactorOptionType.NONE);
            fragment.splitHeaderView.setColors(fragment.box.getColor1String(), fragment.box.getColor2String());
            fragment.box.setBoxDrawable(fragment.boxImageView);
            fragment.titleView.setText(fragment.getStringSafe(R.string.what_you_received));

            if (!isSampleChoiceBox) {
                Date shipDate = fragment.box.getShippingDate();
                String shipDateStr = fragment.box.getShippingDateString();
                
                boolean shipped = false;
                // Days since shipping are whole days, truncated: elapsed milliseconds divided by
                // 86,400,000. With no date or an empty date string, shipped stays false.
                if (shipDate != null && shipDateStr != null && shipDateStr.length() > 0) {
                    long diff = new Date().getTime() - shipDate.getTime();
                    diff = diff / (86400 * 1000); // days
                    // Needs more than 10 full days, so exactly 10 days counts as not shipped.
                    shipped = diff > 10;
                }
                if (shipped) {
                    long diff = new Date().getTime() - shipDate.getTime();
                    diff = diff / (86400 * 1000); // days
                    // More than 25 days shows what_you_received, and 11 to 25 days shows
                    // box_arrived; for example, 15 days ago gives box_arrived.
                    if (diff > 25) {
                        fragment.titleView.setText(fragment.getResources().getString(R.string.what_you_received));
                    }
                    else {
                        fragment.titleView.setText(fragment.getResources().getString(R.string.box_arrived));        
                    }
                }
                else {
                    // For ten days or fewer, or with no ship date, the box's own shipped flag
                    // chooses between box_has_shipped and your_box_coming_soon.
                    if (fragment.box.getIsShipped()) {
                        fragment.titleView.setText(fragment.getResources().getString(R.string.box_has_shipped));
                    }
                    else {
                        fragment.titleView.setText(fragment.getResources().getString(R.string.your_box_coming_soon));
                    }
                }
            }
        }
        
        // The tab bar needs a shipment with at least one add-on choice. The first tab's count is
        // always 0 and the second is the add-on count, so three add-ons give counts {0, 3}.
        if (fragment.shipment == null || fragment.shipment.getAddOnChoices().size() == 0) {
            fragment.tabBar.setVisibility(View.GONE);
        }
        else {
            fragment.tabBar.setVisibility(View.VISIBLE);
            fragment.tabBar.setNumberOfTabs(2);
            fragment.tabBar.setCounts(new int[]{0, fragment.shipment.getAddOnChoices().size()});
            fragment.tabBar.setTitles(new String[]{"SAMPLES", "SHIP WITH BOX"});
            fragment.tabBar.setTabClickListener(new TabClickListener2(fragment));
        }

        // The tracking UI needs both a non-empty tracking number and a non-empty tracking URL;
        // otherwise the truck icon and the delivery text are both hidden. openTracking repeats the
        // same check.
        if (fragment.box == null || fragment.box.getTrackingNumber() == null || fragment.box.getTrackingURLString() == null || fragment.box.getTrackingNumber().length() <= 0 || fragment.box.getTrackingURLString().length() <= 0) {
            fragment.truckIcon.setVisibility(View.GONE);
            fragment.deliveryText.setVisibility(View.GONE);
        }
        else {
            fragment.deliveryText.setClickable(true);
            fragment.deliveryText.setOnClickListener(new ActionClickListener(fragment));
            fragment.truckIcon.setClickable(true);
            fragment.truckIcon.setOnClickListener(new ReceiptClickListener(fragment));
            // Parses the shipping date string in the dashed year-month-day format instead of using
            // getShippingDate; a string that does not parse counts as 0 days.
            Date shipDate = FormatUtils.parseDate(fragment.box.getShippingDateString(), FormatUtils.DateFormatStyle.DashedYearMonthDay);
            final int SECONDS_IN_A_DAY = 86400;
            
            // Elapsed seconds are cast to int and then divided by 86,400, giving truncated whole
            // days; 12 days and 5 hours gives 12.
            int days = shipDate != null ? (int) TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - shipDate.getTime()) / SECONDS_IN_A_DAY : 0;

            // From 10 days on, the text reads view order details and the truck is hidden; under 10
            // days it reads track my box and the truck is shown.
            if (days >= 10) {
                SpannableString contentString = new SpannableString(fragment.getStringSafe(R.string.view_order_details_all_caps));
                contentString.setSpan(new UnderlineSpan(), 0, contentString.length(), 0);
                fragment.deliveryText.setText(contentString);
                fragment.truckIcon.setVisibility(View.GONE);
            }
            else {
                SpannableString contentString = new SpannableString(fragment.getStringSafe(R.string.track_my_box_all_caps));
                contentString.setSpan(new UnderlineSpan(), 0, contentString.length(), 0);
                fragment.deliveryText.setText(contentString);
                fragment.truckIcon.setVisibility(View.VISIBLE);
            }
        }

        // The US hides the raf section. The UK shows text without an amount. Other regions format
        // the reward amount from the config, or the default amount when no config is loaded.
        if (Region.isUs())
        {
            fragment.rafSection.setVisibility(View.GONE);
        }
        else
        {
            if (Region.isUk()) {
                fragment.inviteFriendsText.setText(fragment.getStringSafe(R.string.you_get_points_for_friends_who_join_no_value));
            }
            else {
                BBXConfig config = ConfigManager.getConfig();
                fragment.inviteFriendsText.setText(String.format(fragment.getStringSafe(R.string.you_get_points_for_friends_who_join), FormatUtils.formatPrice(config != null ? config.getRafRewardAmount() : BBXConfig.getRafRewardDefaultAmount())));
            }
            fragment.inviteFriendsButton.setText(fragment.getStringSafe(R.string.invite_friends).toUpperCase());
            fragment.inviteFriendsButton.setOnClickListener(new ReferralClickListener(fragment));
        }
        // Product rows are rebuilt on every refreshUi, after the header, tabs and tracking are
        // set.
        fragment.refreshContents();
        
        // The flag is cleared before tracking opens, so one pending request opens it once.
        if (fragment.refreshPending) {
            fragment.refreshPending = false;
            fragment.openTracking();
        }
    }

    
    /**
     * Rebuilds the product list from scratch on each call. MODE_BOX uses the opened items; any
     * other mode reads add-on choices and so needs a non-null shipment. Each row is 300 times the
     * density, with the product cast to int, e.g. density 3.0 gives 900 px.
     */
    public final void refreshContents()
    {
        // isAdded guards getResources and getContext. With no box or no contents the existing rows
        // stay, but the swap-for-points part below still runs.
        if (isAdded() && box != null && box.getContents() != null) {

            productContainer.removeAllViews();
            List productList;
            int cellHeight = (int)(300 * getResources().getDisplayMetrics().density);
            // A raw List, because the two sources hold different element types; bindProductItem
            // casts each element by position according to the same contentMode.
            productList = contentMode == MODE_BOX ? box.getContents().getOpenedItems() : shipment.getAddOnChoices();
            int size = productList.size();
            for (int i = 0; i < size; ++i)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight);
                View productItem = RelativeLayout.inflate(getContext(), R.layout.list_item_box_product, null);
                productItem.setLayoutParams(layoutParams);
                productContainer.addView(productItem);
                bindProductItem(productItem, i);
            }
            // An empty list hides the raf section.
            if (size == 0)
            {
                rafSection.setVisibility(View.GONE);
            }
        }

        // Swap-for-points shipments hide the raf section and show the swap view in MODE_BOX only;
        // every other case hides the swap view.
        if (shipment != null && shipment.getSampleChoiceType() != null && shipment.getSampleChoiceType() == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS)
        {
            rafSection.setVisibility(View.GONE);
            if (contentMode == MODE_BOX)
            {
                swapForPointsView.setVisibility(View.VISIBLE);
                // With a box, the swap view shows its image, month and year, and a message such as
                // You Swapped your Box / for 500 Points this month!, with the number left out when
                // there is no reward. Without a box, a fixed image is shown and the message is
                // blank.
                if (box != null)
                {
                    box.setBoxDrawable((SimpleDraweeView) swapForPointsView.findViewById(R.id.points_image));
                    ((TextView) swapForPointsView.findViewById(R.id.month_year_text)).setText(box.getMonthTitle() + " " + box.getYear().toString());
                    ((TextView) swapForPointsView.findViewById(R.id.swapped_award_amount)).setText("You Swapped your Box\nfor" + (box.getSwapForPointsReward() != null ? " " + box.getSwapForPointsReward().toString() : "") + " Points this month!");
                }
                else
                {
                    ((SimpleDraweeView) swapForPointsView.findViewById(R.id.points_image)).setImageResource(2131230962);
                    ((TextView) swapForPointsView.findViewById(R.id.swapped_award_amount)).setText("");
                }
                // Picks the first shop vertical. When there are several, it picks the last one
                // whose code matches men or women, ignoring case, by the current gender. A missing
                // config or an empty list does nothing.
                swapForPointsView.findViewById(R.id.go_shopping_button).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        BBXConfig config = ConfigManager.getConfig();
                        if (config != null)
                        {
                            final ArrayList<BBXShopItem> vertList = config.getShopVerticalItemList();
                            if (vertList.size() >= 1)
                            {
                                BBXShopItem selected = vertList.get(0);
                                if (vertList.size() > 1)
                                {
                                    String desired = ChallengeLauncher.isCurrentMen() ? "men" : "women";
                                    for (BBXShopItem vert : vertList)
                                    {
                                        if (vert.getCode() != null && vert.getCode().equalsIgnoreCase(desired))
                                        {
                                            selected = vert;
                                        }
                                    }
                                }
                                if (selected != null) {
                                    // Opens the shop for the chosen vertical, with its upper-cased
                                    // title as the nav title.
                                    getNavigationActivity().pushPrimaryFragment(ShopFragment.createWithItem(selected));
                                    getNavigationActivity().addNavTitle(selected.getTitle().toUpperCase());
                                }
                            }
                        }
                    }
                });
            }
            else
            {
                swapForPointsView.setVisibility(View.GONE);
            }
        }
        else
        {
            swapForPointsView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the add-to-list modal under the tag modal.list.add and passes the row image's current
     * drawable. A FavoriteIconUpdater built from the fragment, the button and the product id is
     * attached as the modal's pending action.
     */
    public static void showFavoriteDialog(final BoxDetailFragment fragment,
                                            final BBXFavoriteImageView favoriteButton,
                                            final Integer productId,
                                            final String itemTitle,
                                            final ImageView productImage) {
        ActionActivity addList = AddToListFragment.create(productId, itemTitle, productImage.getDrawable(), false);
        addList.pendingAction = new FavoriteIconUpdater(fragment, favoriteButton, productId);
        fragment.getNavigationActivity().showFragment(addList, "modal.list.add");
    }

    /**
     * Binds one row to the element at position in the list chosen by contentMode, so position must
     * be within that list. An add-on with no product, or an item missing images, list image,
     * rating or title, makes it return early and leaves the row without click listeners.
     */
    public final void bindProductItem(final View list_item_view, final int position) {
        final BBXProductItem item;
        if (contentMode == MODE_BOX) {
            item = (BBXProductItem) box.getContents().getOpenedItems().get(position);
        }
        else {
            Item addOn = (Item) shipment.getAddOnChoices().get(position);
            Product product = addOn.getProduct();
            if (product == null) {
                return;
            }
            BBXProductImageSet images = new BBXProductImageSet();
            images.setBoxListImage(product.getPrimaryImage());
            item = new BBXProductItem(images, product.getTitle(), product.getRating(), product.getPrice(), product.getProductId(), Boolean.TRUE, ListState.isInAnyList(product.getProductId()), product.isReviewable(), product.getReviewCount(), product.isFreeShipping());
        }
        final SimpleDraweeView productImage = (SimpleDraweeView) list_item_view.findViewById(com.facebook.R.id.image);
        final TextView priceView = (BBXTextView) list_item_view.findViewById(R.id.price_view);
        final RelativeLayout reviewButton = (RelativeLayout) list_item_view.findViewById(R.id.review_button);
        final TextView reviewedText = (BBXTextView) list_item_view.findViewById(R.id.reviewed_title);
        reviewedText.setTextColor(ThemeColors.getAccentColor());
        final ImageView reviewedTick = (ImageView) list_item_view.findViewById(R.id.reviewed_tick);
        reviewedTick.setImageResource(ChallengeLauncher.isCurrentMen() ? 2131230883 : 2131230882);
        final Button actionButton = (BBXButton) list_item_view.findViewById(R.id.add_button);
        final RatingView ratingView = (RatingView) list_item_view.findViewById(R.id.rating_view);
        final TextView titleView = (BBXTextView) list_item_view.findViewById(com.facebook.R.id.title);
        final BBXFavoriteImageView favoriteButton = (BBXFavoriteImageView) list_item_view.findViewById(R.id.favorite_button);
        final RelativeLayout favoriteTapHelper = (RelativeLayout) list_item_view.findViewById(R.id.favorite_tap_helper);

        final Integer productId = item.getProductId();
        final String itemTitle = item.getTitle();
        if (item.getImages() == null || item.getImages().getBoxListImage() == null || item.getRating() == null || item.getTitle() == null) {
            return;
        }

        ImageUtils.loadImageUrl(item.getImages().getBoxListImage().getUrl(), productImage, -1);

        // Feedback already given, or a review present, shows REVIEWED with a tick and a no-op
        // listener. Otherwise, if feedback is allowed, FeedbackClickListener2 handles the tap;
        // failing both, ProductReviewClickListener does.
        boolean feedbackEnabled = FeedbackStatusHolder.getInstance().canSubmitFeedback(item.getProductId());
        boolean alreadyGiven = FeedbackStatusHolder.getInstance().hasFeedbackGiven(item.getProductId());
        boolean hasReviewed = FeedbackStatusHolder.getInstance().hasReviewed(item.getProductId());

        if (alreadyGiven || hasReviewed) {
            reviewedText.setText(getStringSafe(R.string.reviewed_capitalized).toUpperCase());
            reviewedTick.setVisibility(View.VISIBLE);
            reviewButton.setOnClickListener(new NoOpClickListener2(this));
            reviewButton.setBackgroundResource(ChallengeLauncher.isCurrentMen() ? R.drawable.background_white_teal_border_selector : R.drawable.background_white_creamsicle_border_selector);
            reviewedText.setTextColor(ThemeColors.getAccentColor());
        }
        else if (feedbackEnabled) {
            reviewedText.setText(getStringSafe(R.string.review_capitalized).toUpperCase());
            reviewedTick.setVisibility(View.GONE);
            reviewButton.setOnClickListener(new FeedbackClickListener2(this, list_item_view, position, item));
            reviewButton.setBackgroundResource(R.drawable.background_white_grey_dark_border_selector);
            reviewedText.setTextColor(ThemeColors.getDarkGrayColor());
        }
        else {
            reviewedText.setText(getStringSafe(R.string.review_capitalized).toUpperCase());
            reviewedTick.setVisibility(View.GONE);
            reviewButton.setOnClickListener(new ProductReviewClickListener(this, list_item_view, position, item));
            reviewButton.setBackgroundResource(R.drawable.background_white_grey_dark_border_selector);
            reviewedText.setTextColor(ThemeColors.getDarkGrayColor());
        }

        ratingView.setRating(item.getRating().floatValue());
        titleView.setText(item.getTitle());
        priceView.setText(FormatUtils.formatPrice(item.getPrice()));
        // Only availability equal to available gets an add-to-cart action, which first fetches the
        // full Product and then shows AddProductDialog. waitlist shows out of stock, and any other
        // value, null included, shows discontinued, both without a click listener.
        if (item.getAvailability() != null && item.getAvailability().equals("available")) {
            actionButton.setText(getResources().getString(R.string.add_to_cart_all_caps));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCache.fetchProduct(productId, new ApiCallback<Product>() {
                        @Override
                        public void success(Product product, Response response) {
                            AddProductDialog addProduct = AddProductDialog.newInstance(product);
                            getNavigationActivity().showFragment(addProduct, "modal.add.to.cart");
                        }

                        @Override
                        public void failure(ApiError error) {
                            // A failed product fetch shows a general error modal instead of the
                            // dialog.
                            ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.general_error_title, null);
                        }
                    });
                }
            });
        }
        else if (item.getAvailability() != null && item.getAvailability().equals("waitlist")) {
            actionButton.setBackgroundColor(ThemeColors.getMediumGrayColor());
            actionButton.setText(getResources().getString(R.string.out_of_stock_all_caps));
            actionButton.setOnClickListener(null);
        }
        else {
            actionButton.setBackgroundColor(ThemeColors.getSilverColor());
            actionButton.setText(getResources().getString(R.string.discontinued_all_caps));
            actionButton.setOnClickListener(null);
        }

        favoriteButton.setClickable(true);
        favoriteTapHelper.setClickable(true);
        // Non-favoritable items hide both the favorite button and its tap helper; otherwise both
        // open the same add-to-list dialog.
        if (!item.getIsFavoritable()) {
            favoriteButton.setVisibility(View.GONE);
            favoriteTapHelper.setVisibility(View.GONE);
        }
        else {
            favoriteButton.setIsFavorite(ListState.isInAnyList(item.getProductId()));
            favoriteButton.setProductId(item.getProductId());
            favoriteButton.setItem(item);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavoriteDialog(BoxDetailFragment.this, favoriteButton, productId, itemTitle, productImage);
                }
            });
            favoriteTapHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavoriteDialog(BoxDetailFragment.this, favoriteButton, productId, itemTitle, productImage);
                }
            });
        }

        final String title = item.getTitle();
        // Tapping the row opens the product page by id and pushes the title captured above as the
        // nav title.
        list_item_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getNavigationActivity().pushPrimaryFragment(ProductFragment.newInstanceById(productId, false));
                getNavigationActivity().addNavTitle(title);
            }
        });
    }

    /**
     * Does nothing without a navigation activity or without both a non-empty tracking number and
     * URL. It logs a box-tracked event with the id, the name and the last visited source among box
     * and order, or N/A. A unique tracking URL is pushed as its own titled page; otherwise
     * TrackBoxFragment shows the number and link in a modal.
     */
    public final void openTracking() {
        if (getNavigationActivity() == null) {
            return;
        }

        if (box == null || box.getTrackingNumber() == null || box.getTrackingURLString() == null || box.getTrackingNumber().length() <= 0 || box.getTrackingURLString().length() <= 0) {
            return;
        }
        final String trackingLink = box.getTrackingURLString();
        
        // Localytics
        String previousContext = EventTracker.findLastVisitedSource(Arrays.asList("box", "order"));
        HashMap<String,String> values = new HashMap<>();
        values.put("id", String.valueOf(box.getIdentifier()));
        values.put("name", box.getTitle());
        values.put("context", previousContext != null ? previousContext : "N/A");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_box_tracked, "track", "box", values);

        if (box.getIsTrackingUrlUnique()) {
            getNavigationActivity().pushPrimaryTitled(trackingLink);
        }
        else {
            final String trackingNumber = box.getTrackingNumber();

            TrackBoxFragment modal = new TrackBoxFragment();
            modal.trackingNumber = trackingNumber;
            modal.trackingLink = trackingLink;
            getNavigationActivity().showFragment(modal, "modal.track.box");
        }
    }

    @Override
    public void update() {
        // Rebinds only the row recorded when feedback started, so its review button reflects the
        // current feedback state. It then clears the reference, so later calls do nothing until
        // another feedback click.
        if (pendingClickView != null) {
            bindProductItem(pendingClickView, pendingClickPosition);
            pendingClickView = null;
        }
    }

    @Override
    public boolean requiresLogin() {
        // Login is required only for a box with a vertical code or a vertical identifier, the same
        // fields getScreenName reads.
        return box != null && (box.getVerticalCode() != null || box.getVerticalIdentifier() != null);
    }
}
