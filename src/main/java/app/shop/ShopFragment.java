/*
 * Builds and shows a shop screen for one gender vertical: onCreate turns the catalog config into a
 * tree of BBXShopItem nodes (vertical, then sections, then categories). Brand categories are
 * filled at once from the full brand list, and each other category gets a network request.
 * bindShopItem stores a finished tree, inserts extra copies into nested lists and posts a delayed
 * refresh. populateLayout turns sections into title rows and accordion rows. handleItemClick then
 * opens a brand list, a product grid, or expands and collapses nested rows in place. openItems and
 * expandedRows are kept as paired lists, one entry per open level, and the scroll runnables read
 * them together with openItemHeight.
 */
package app.shop;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.product.ProductCategory;
import com.calvitec.calvitec.models.shop.BBXFilterCollection;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.models.v2.BBXBrandV2;
import com.calvitec.calvitec.models.v2.CatalogCategory;
import com.calvitec.calvitec.models.v2.CatalogCategoryItem;
import com.calvitec.calvitec.models.v2.CatalogCategorySection;
import com.calvitec.calvitec.models.v2.CatalogCategoryVertical;

import app.api.CalendarFactory;
import app.api.CalendarReset;
import app.api.ConfigManager;
import app.api.DateMillisUtils;
import app.discover.ProductGridFragment;
import app.helpers.ChallengeLauncher;
import app.ui.BaseFragment;
import app.ui.widgets.ShopItemAccordionView;
import app.ui.widgets.TitleSectionView;
import animation.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShopFragment extends BaseFragment {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Stays null until onCreateView runs; updateHeader treats a null value as "views not built
     * yet" and returns without touching the header.
     */
    public ImageView headerImage;
    /**
     * Cached header image. updateHeader only picks a new drawable while this is null, so
     * bindShopItem clears it first to make the women/men choice run again with the bound item's
     * code.
     */
    public BitmapDrawable headerDrawable;
    public TextView headerText;
    /**
     * Text is chosen once in onCreateView: gender identifier 2 selects the men string, and any
     * other value selects the women string.
     */
    public TextView holidaySubtitle;

    /**
     * Height in pixels of the last expandable row that was clicked. handleItemClick multiplies it
     * by the number of removed rows that sat above the clicked row to get a scroll correction,
     * treating every removed row as this tall.
     */
    public int openItemHeight = 0;
    /**
     * Full-screen view whose touch events onResume forwards to the navigation activity; it is
     * looked up in onCreateView, which always runs before onResume.
     */
    public View touchOverlay;
    /**
     * Hidden by populateLayout. handleItemClick still reads its height as an extra scroll offset
     * while the region's promo window is open.
     */
    public View holidayContents;
    /**
     * Parent of every title row, top-level accordion row and inserted sub-row; child order in it
     * is the on-screen order that handleItemClick relies on when it inserts rows.
     */
    public LinearLayout container;
    public ScrollView scrollView;
    /**
     * Gender code of the vertical. The shown code treats 2 as men and every other value as women,
     * including 0, which is what a saved bundle gives when the key is missing.
     */
    public Integer verticalId;
    /**
     * Root of the bound tree, or the item passed to createWithItem. onCreateView populates the
     * list only when this is set, and onSaveInstanceState saves its identifier when verticalId is
     * null.
     */
    public BBXShopItem shopItem;
    /**
     * Section nodes of the bound vertical, assigned only in bindShopItem; populateLayout builds
     * nothing while this is null.
     */
    public ArrayList<BBXShopItem> sections;
    /**
     * Every row populateLayout adds: section titles and top-level category rows. handleItemClick
     * uses "not in this list" to tell that a clicked row is a nested sub-row.
     */
    public ArrayList<View> allViews;
    /**
     * Paired with openItems by index: entry k holds the sub-row views inserted under
     * openItems.get(k). Both lists must grow and shrink together, or removal by index would take
     * the wrong rows out of the container.
     */
    public ArrayList<ArrayList<View>> expandedRows;
    /**
     * Chain of currently expanded rows, outermost first; index 0 is a top-level row and each later
     * entry is a sub-row of the one before it.
     */
    public ArrayList<View> openItems;
    /**
     * Raised once for every category request that onCreate enqueues; brand categories never touch
     * it because they need no request.
     */
    public int pendingCount = 0;

    /**
     * Sets the root item before the fragment is attached. onCreate then takes the navigation
     * identifier from this item instead of verticalId.
     */
    public static ShopFragment createWithItem(BBXShopItem shopItem) {
        ShopFragment fragment = new ShopFragment();
        fragment.shopItem = shopItem;
        return fragment;
    }

    /**
     * Only the gender code is stored; the category tree is built in onCreate and bound later, and
     * bindShopItem only adopts a bound tree when verticalId is set, as it is here.
     */
    public static ShopFragment createWithVerticalId(Integer verticalId) {
        ShopFragment fragment = new ShopFragment();
        fragment.verticalId = verticalId;
        return fragment;
    }

    @Override
    public String getScreenName() {
        // verticalId wins when both fields are set. The item path first normalizes the item's
        // code. The result is null only when the fragment has neither a vertical id nor an item.
        if (verticalId != null) {
            return ChallengeLauncher.genderFromCode(verticalId);
        } else if (shopItem != null) {
            String gender = shopItem.getCode();
            gender = ChallengeLauncher.normalizeGender(gender);
            return gender;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without it restores the
            // women vertical.
            Integer vertical = savedInstanceState.getInt("verticalIdentifier");
            // A verticalId set by createWithVerticalId is kept; the saved value only fills it in
            // when the fragment was recreated empty.
            if (verticalId == null) {
                verticalId = vertical;
            }
        }
        // The loading screen is opened before any request is made, so the user sees it for as long
        // as the tree takes to arrive.
        getNavigationActivity().showPrimaryScreen(getStringSafe(R.string.shop_loading_subtitle));

        // Precondition: one of shopItem or verticalId must be non-null here. The comparison with 2
        // below unboxes this value, so it would throw a NullPointerException if both were missing.
        Integer navigationId = shopItem != null ? shopItem.getIdentifier() : verticalId;

        CatalogCategory shopConfig = ConfigManager.getConfig().getCatalogConfig();
        // Local root that collects the sections for this gender. It is handed to every category
        // callback, so they all add to the same tree.
        final BBXShopItem shopVertical = new BBXShopItem();
        shopVertical.setItems(new ArrayList<BBXShopItem>());
        shopVertical.setIdentifier(navigationId);
        // Identifier 2 gives the code "men"; anything else, for example 1 or a restored 0, gives
        // "women".
        shopVertical.setCode(navigationId == 2 ? "men" : "women");
        final ProductApi productApi = ApiFactory.createProductApi();

        if (shopConfig != null) {
            // Only the first vertical matching the gender is used
            for (CatalogCategoryVertical vertical : shopConfig.getVerticals()) {
                // Config verticals are matched by code against the gender string derived from the
                // navigation identifier, not against the code set on shopVertical above.
                if (vertical.getCode().equals(ChallengeLauncher.genderFromCode(navigationId))) {
                    for (CatalogCategorySection section : vertical.getSections()) {

                        // This list object is shared: every CategoryCallback enqueued for this
                        // section gets the same reference, and the section node receives it after
                        // the loop. Responses that come back later therefore find the categories
                        // already attached to the section.
                        final ArrayList<BBXShopItem> items = new ArrayList<>();
                        BBXShopItem shopSection = new BBXShopItem();

                        shopSection.setTitle(section.getTitle());
                        shopSection.setItems(new ArrayList<BBXShopItem>());
                        shopSection.setType(section.getType());

                        // Categories are added in config order whatever the order in which their
                        // responses arrive, because each node goes into items right away rather
                        // than in its callback.
                        for (CatalogCategoryItem item : section.getItems()) {

                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // category ID, and nothing here catches it, so one bad config entry
                            // stops onCreate. The same string is parsed again for the node's
                            // identifier.
                            final int categoryId = Integer.parseInt(item.getCategoryID());
                            BBXShopItem shopItem = new BBXShopItem();
                            shopItem.setIdentifier(Integer.parseInt(item.getCategoryID()));
                            shopItem.setItems(new ArrayList<BBXShopItem>());
                            shopItem.setType(item.getType());
                            shopItem.setTitle(item.getTitle());

                            // Brand categories are filled at once from the brand list in the
                            // config, with one child per brand in list order. When that list is
                            // null the category stays empty, and no request or pending count is
                            // added.
                            if (shopItem.isBrandsCategory()) {
                                List<BBXBrandV2> brands = ConfigManager.getConfig().getFullBrandsList();
                                if (brands != null) {
                                    for (BBXBrandV2 bbxBrandV2 : brands) {
                                        BBXShopItem item1 = bbxBrandV2.toShopItem();
                                        shopItem.getItems().add(item1);
                                    }
                                }
                            } else {
                                // Counted before enqueue so the count already includes this
                                // request when its callback runs.
                                pendingCount++;
                                // The callback gets the fragment, the config item, the new
                                // category node, the config section, the shared section list and
                                // the vertical root, which is everything it needs to graft a
                                // response into the tree.
                                productApi.getCategoryDepartmentV2(categoryId)
                                        .enqueue(new CategoryCallback(this, item, shopItem, section, items, shopVertical));
                            }
                            items.add(shopItem);
                        }
                        // Sets the same list back on the section node, replacing the empty list it
                        // was given at creation.
                        shopSection.setItems(items);
                        shopVertical.getItems().add(shopSection);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        touchOverlay = rootView.findViewById(R.id.touch_overlay_view);
        headerImage = rootView.findViewById(R.id.header_image);
        headerText = rootView.findViewById(R.id.header_image_text);
        holidayContents = rootView.findViewById(R.id.holiday_contents_holder);
        GridView holidayCategoriesGridHolder = rootView.findViewById(R.id.holidayCategoriesGridHolder);

        holidaySubtitle = rootView.findViewById(R.id.holidaySubtitle);

        View cyberWeekBanner = rootView.findViewById(R.id.cyberweek_banner);
        boolean shouldShowCyberWeekBanner;

        Calendar usHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
        usHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
        usHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar usHolidayCalendarCloseTime = CalendarReset.resetCalendar(usHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        usHolidayCalendarCloseTime.set(Calendar.YEAR, 2020);
        usHolidayCalendarCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        usHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
        usHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar ukHolidayCalendarOpenTime = CalendarReset.resetCalendar(usHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        ukHolidayCalendarOpenTime.set(Calendar.YEAR, 2019);
        ukHolidayCalendarOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        ukHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
        ukHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar ukHolidayCalendarCloseTime = CalendarReset.resetCalendar(ukHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        ukHolidayCalendarCloseTime.set(Calendar.YEAR, 2019);
        ukHolidayCalendarCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        ukHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
        ukHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar esHolidayCalendarOpenTime = CalendarReset.resetCalendar(ukHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        esHolidayCalendarOpenTime.set(Calendar.YEAR, 2019);
        esHolidayCalendarOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        esHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
        esHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar esHolidayCalendarCloseTime = CalendarReset.resetCalendar(esHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        esHolidayCalendarCloseTime.set(Calendar.YEAR, 2019);
        esHolidayCalendarCloseTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        esHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 30);
        esHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        // Start of the banner window: the calendar is turned into millis with minute 0 and second
        // 0 passed to DateMillisUtils.toMillis.
        Calendar cyberWeekOpenTime = CalendarReset.resetCalendar(esHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        cyberWeekOpenTime.set(Calendar.YEAR, 2019);
        cyberWeekOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        cyberWeekOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        cyberWeekOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        long cyberWeekOpenTimeMillis = DateMillisUtils.toMillis(cyberWeekOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

        // End of the banner window, built separately and turned into millis with minute 59 and
        // second 59, so it falls at the last second of its hour.
        Calendar cyberWeekCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
        cyberWeekCloseTime.set(Calendar.DAY_OF_MONTH, 3);
        cyberWeekCloseTime.set(Calendar.HOUR_OF_DAY, 23);
        long cyberWeekCloseTimeMillis = DateMillisUtils.toMillis(cyberWeekCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

        Calendar hanukkahOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
        hanukkahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        hanukkahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar hanukkahCloseTime = CalendarReset.resetCalendar(hanukkahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        hanukkahCloseTime.set(Calendar.YEAR, 2020);
        hanukkahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        hanukkahCloseTime.set(Calendar.DAY_OF_MONTH, 1);
        hanukkahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar roshHashanahOpenTime = CalendarReset.resetCalendar(hanukkahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        roshHashanahOpenTime.set(Calendar.YEAR, 2019);
        roshHashanahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        roshHashanahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        roshHashanahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar roshHashanahCloseTime = CalendarReset.resetCalendar(roshHashanahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        roshHashanahCloseTime.set(Calendar.YEAR, 2020);
        roshHashanahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        roshHashanahCloseTime.set(Calendar.DAY_OF_MONTH, 2);
        roshHashanahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar chineseNewYearOpenTime = CalendarReset.resetCalendar(roshHashanahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        chineseNewYearOpenTime.set(Calendar.YEAR, 2019);
        chineseNewYearOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        chineseNewYearOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        chineseNewYearOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar chineseNewYearCloseTime = CalendarReset.resetCalendar(chineseNewYearOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        chineseNewYearCloseTime.set(Calendar.YEAR, 2020);
        chineseNewYearCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        chineseNewYearCloseTime.set(Calendar.DAY_OF_MONTH, 12);
        chineseNewYearCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar valentinesOpenTime = CalendarReset.resetCalendar(chineseNewYearCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        valentinesOpenTime.set(Calendar.YEAR, 2019);
        valentinesOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        valentinesOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        valentinesOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar valentinesCloseTime = CalendarReset.resetCalendar(valentinesOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        valentinesCloseTime.set(Calendar.YEAR, 2019);
        valentinesCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        valentinesCloseTime.set(Calendar.DAY_OF_MONTH, 31);
        valentinesCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar stPattyOpenTime = CalendarReset.resetCalendar(valentinesCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        stPattyOpenTime.set(Calendar.YEAR, 2019);
        stPattyOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        stPattyOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        stPattyOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar stPattyCloseTime = CalendarReset.resetCalendar(stPattyOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        stPattyCloseTime.set(Calendar.YEAR, 2019);
        stPattyCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        stPattyCloseTime.set(Calendar.DAY_OF_MONTH, 15);
        stPattyCloseTime.set(Calendar.HOUR_OF_DAY, 23);
        stPattyCloseTime.set(Calendar.MINUTE, 59);
        stPattyCloseTime.set(Calendar.SECOND, 59);
        stPattyCloseTime.getTimeInMillis();

        // The cyber week banner is only shown in the US during its promo window
        boolean isUs = Region.isUs();
        // Read once, so both bounds below are compared against the same instant.
        long currentTimeMillis = System.currentTimeMillis();

        // The start bound is inclusive and the end bound exclusive: a clock exactly at the open
        // millis shows the banner, and a clock exactly at the close millis hides it. Outside the
        // US the banner is never shown.
        shouldShowCyberWeekBanner = isUs && cyberWeekOpenTimeMillis <= currentTimeMillis && currentTimeMillis < cyberWeekCloseTimeMillis;

        cyberWeekBanner.setVisibility(shouldShowCyberWeekBanner ? View.VISIBLE : View.GONE);

        // verticalId wins over the item's identifier. The subtitle is set from this value once,
        // when the view is created.
        final Integer gender = verticalId == null ? shopItem.getIdentifier() : verticalId;

        holidaySubtitle.setText(gender == 2 ? R.string.browse_our_selection_of_handpicked_favorites_men : R.string.browse_our_selection_of_handpicked_favorites_women);

        rootView.findViewById(R.id.openOtherGenderShopFragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time rather than reusing gender above, so a later bindShopItem
                // that set shopItem is taken into account.
                Integer currentGender = verticalId == null ? shopItem.getIdentifier() : verticalId;
                Integer newGender;
                // Toggles the gender: 2 becomes 1, and any other value, such as 1 or 0, becomes 2.
                if (currentGender == 2) {
                    newGender = 1;
                } else {
                    newGender = 2;
                }
                // A new fragment is pushed rather than this one being rebound, so the current
                // screen stays on the back stack. The primary title is cleared only after the
                // push.
                getNavigationActivity().pushPrimaryFragment(ShopFragment.createWithVerticalId(newGender));
                getNavigationActivity().setPrimaryTitle("");
            }
        });

        // true selects the women header. A fragment created by vertical id has no shopItem yet, so
        // it starts with the women header even for code 2; bindShopItem later clears the cached
        // drawable and calls updateHeader again with the bound item's code.
        boolean reset = shopItem == null || shopItem.getCode().equals("women");

        // Runs before container and scrollView are looked up; updateHeader only needs the header
        // views found above.
        updateHeader(reset);

        // container and scrollView must be set before populateLayout or handleItemClick run.
        // populateLayout skips all row building while container is null.
        this.container = rootView.findViewById(R.id.scroll_view_container);

        this.scrollView = rootView.findViewById(R.id.scroll_view);
        this.scrollView.setSmoothScrollingEnabled(true);

        //If the categories are already loaded, let's use them!
        if (this.shopItem != null) {
            // This also needs sections to be set. For a fragment created by createWithItem that
            // has not been bound, sections is null and the call only resets the tracking lists.
            this.populateLayout();
        }

        return rootView;

    }

    /**
     * Depth-first, pre-order search that compares categoryId with the string form of each node's
     * id. It returns the first match, or null when either argument is null or nothing matches.
     * Example: searching "12" under a root whose children are [5, which has a child 12] and then
     * [12] returns the nested 12 under 5, because that branch is searched first.
     */
    public final ProductCategory findCategoryById(String categoryId, ProductCategory category) {
        if (category != null && categoryId != null) {
            if (category.getCategoryId() != null && categoryId.equals(category.getCategoryId().toString())) {
                return category;
            } else if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                for (ProductCategory subCategory : category.getChildren()) {
                    // A null result from one child only means "not in that branch", so the loop
                    // goes on to the next sibling instead of returning.
                    ProductCategory categoryResult = findCategoryById(categoryId, subCategory);
                    if (categoryResult != null) {
                        return categoryResult;
                    }
                }
            }
        }
        return null;
    }

    /**
     * reset selects the women look: a region-specific image, the women title and white text. false
     * selects the men image, the men title and the dark grey color. The drawable is only picked
     * while headerDrawable is null, so later calls reuse the cached image.
     */
    public final void updateHeader(boolean reset) {

        //If we haven't set up our views yet, don't do it!
        if (this.headerImage == null) {
            return;
        }

        if (headerDrawable == null) {
            // The women image depends on the region: one choice for the US, one for the UK, and a
            // third for every other region.
            if (reset) {
                if (Region.isUs()) {
                    headerDrawable = getBitmapDrawable(2131231233);
                } else if (Region.isUk()) {
                    headerDrawable = getBitmapDrawable(2131231235);
                } else {
                    headerDrawable = getBitmapDrawable(2131231234);
                }

            } else {
                headerDrawable = getBitmapDrawable(R.drawable.shop_mens_header);
            }

        }
        this.headerImage.setImageDrawable(headerDrawable);

        // The typeface is set on every call, so the title font stays the same whichever branch
        // chose the image.
        Typeface font = FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR);

        this.headerText.setTypeface(font);
        this.headerText.setText(reset ? R.string.shop_title_women : R.string.shop_title_men);
        // getContext() is read here, so this branch needs the fragment to be attached; the white
        // case does not touch the context.
        this.headerText.setTextColor(reset ? Color.WHITE : getContext().getResources().getColor(R.color.grey_dark));

    }

    /**
     * Static entry point that takes the fragment explicitly. Only fragments created by vertical id
     * adopt the tree as shopItem and redo their header; every fragment gets the empty copies and
     * the new sections list. Precondition: shopItem must not be null, because its items are read
     * further down.
     */
    public static void bindShopItem(final ShopFragment fragment, BBXShopItem shopItem) {

        if (fragment.verticalId != null) {
            // Set the primary navigation title
            if (fragment.getNavigationActivity() != null) {
                fragment.getNavigationActivity().setPrimaryTitle(shopItem.getTitle());
            }

            // Stored before the header update so that a later onCreateView finds shopItem set and
            // populates rows straight away.
            fragment.shopItem = shopItem;

            // While no view exists yet, the header is left alone; onCreateView draws it later from
            // the values stored here.
            if (fragment.headerImage != null) {
                fragment.headerDrawable = null;
                // The cached drawable is dropped first; without that, updateHeader would keep the
                // image chosen before the tree was bound.
                fragment.updateHeader(shopItem == null || ChallengeLauncher.isWomen(shopItem.getCode()));
            }
        }

        // Each category's child lists are changed in place. Binding the same tree a second time
        // would insert another copy at the head of every list, because the size check in
        // insertEmptyCopy still passes, so each tree should be bound only once.
        ArrayList<BBXShopItem> vertical = shopItem.getItems();
        for (BBXShopItem section : vertical) {
            for (BBXShopItem category : section.getItems()) {
                fragment.insertEmptyCopy(category);
            }
        }

        // Assigned after the copies are inserted, so the rows that the delayed refresh builds
        // already include them.
        fragment.sections = vertical;

        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one. The delayed refresh runs on that same thread: it closes the loading screen that
        // onCreate opened and populates the rows; onCreateView populates them again once the
        // shop's own view is back, since shopItem is set.
        Handler handler = new Handler();
        // A delay of 200 ms. The runnable holds a reference to the fragment until it runs.
        handler.postDelayed(new ListRefreshRunnable(fragment), 200);
    }

    /**
     * For a non-brand node with more than one child, a copy of the node from
     * createCopyWithEmptyItems is put at index 0 of its own child list, and then every child, the
     * copy included, is processed the same way. Example: a category with children [A, B, C]
     * becomes [copy, A, B, C], and A, B and C each get their own copy only if they have two or
     * more children. A node with one child or none is left as it is.
     */
    public final void insertEmptyCopy(BBXShopItem bbxShopItem) {
        try {
            if (bbxShopItem.getItems() != null && bbxShopItem.getItems().size() > 1 && !bbxShopItem.isBrandsCategory()) {
                ArrayList<BBXShopItem> cats = bbxShopItem.getItems();
                // getResources() needs the fragment to be attached to a context; on a detached
                // fragment it throws IllegalStateException, which the catch below turns into a
                // logged stack trace with the tree left unchanged from that point.
                BBXShopItem copy = bbxShopItem.createCopyWithEmptyItems(getResources());
                cats.add(0, copy);
                // The list was already changed in place; setting it back hands the node the same
                // list object.
                bbxShopItem.setItems(cats);

                for (BBXShopItem category1 : bbxShopItem.getItems()) {
                    // The recursion stops on its own: it only goes deeper into nodes with more
                    // than one child, and each level of the tree is finite.
                    insertEmptyCopy(category1);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void populateLayout() {

        // The tracking lists are rebuilt on every call, even when nothing can be drawn, so any
        // open state from earlier rows is forgotten along with those rows.
        this.allViews = new ArrayList<>();
        this.expandedRows = new ArrayList<>();
        this.openItems = new ArrayList<>();

        if (this.sections != null && this.container != null) {

            // Clearing first lets this run more than once, from the delayed refresh and again from
            // onCreateView, without showing each row twice.
            this.container.removeAllViews();
            for (BBXShopItem vertical : this.sections) {
                TitleSectionView view = new TitleSectionView(this.container.getContext());
                // toUpperCase() uses the device's default locale, so the result can change with
                // the language setting.
                view.setTitle(vertical.getTitle().toUpperCase());

                // this is the holiday promo
                Calendar usHolidayCalendarOpenTime = Calendar.getInstance();
                usHolidayCalendarOpenTime.set(Calendar.YEAR, 2019);
                usHolidayCalendarOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                usHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
                usHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                long usHolidayCalendarOpenTimeMillis = DateMillisUtils.toMillis(usHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                Calendar usHolidayCalendarCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2020, Calendar.MONTH, Calendar.JANUARY);
                usHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
                usHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                long usHolidayCalendarCloseTimeMillis = DateMillisUtils.toMillis(usHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                Calendar ukHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                ukHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
                ukHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                long ukHolidayCalendarOpenTimeMillis = DateMillisUtils.toMillis(ukHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                Calendar ukHolidayCalendarCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
                ukHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
                ukHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                long ukHolidayCalendarCloseTimeMillis = DateMillisUtils.toMillis(ukHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                Calendar esHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                esHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
                esHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                long esHolidayCalendarOpenTimeMillis = DateMillisUtils.toMillis(esHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                Calendar esHolidayCalendarCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                esHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 30);
                esHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                long esHolidayCalendarCloseTimeMillis = DateMillisUtils.toMillis(esHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                Calendar cyberWeekOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                cyberWeekOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                cyberWeekOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar cyberWeekCloseTime = CalendarReset.resetCalendar(cyberWeekOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                cyberWeekCloseTime.set(Calendar.YEAR, 2019);
                cyberWeekCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
                cyberWeekCloseTime.set(Calendar.DAY_OF_MONTH, 3);
                cyberWeekCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar hanukkahOpenTime = CalendarReset.resetCalendar(cyberWeekCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                hanukkahOpenTime.set(Calendar.YEAR, 2019);
                hanukkahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                hanukkahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                hanukkahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar hanukkahCloseTime = CalendarReset.resetCalendar(hanukkahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                hanukkahCloseTime.set(Calendar.YEAR, 2020);
                hanukkahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
                hanukkahCloseTime.set(Calendar.DAY_OF_MONTH, 1);
                hanukkahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar roshHashanahOpenTime = CalendarReset.resetCalendar(hanukkahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                roshHashanahOpenTime.set(Calendar.YEAR, 2019);
                roshHashanahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                roshHashanahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                roshHashanahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar roshHashanahCloseTime = CalendarReset.resetCalendar(roshHashanahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                roshHashanahCloseTime.set(Calendar.YEAR, 2020);
                roshHashanahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
                roshHashanahCloseTime.set(Calendar.DAY_OF_MONTH, 2);
                roshHashanahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar chineseNewYearOpenTime = CalendarReset.resetCalendar(roshHashanahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                chineseNewYearOpenTime.set(Calendar.YEAR, 2019);
                chineseNewYearOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                chineseNewYearOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                chineseNewYearOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar chineseNewYearCloseTime = CalendarReset.resetCalendar(chineseNewYearOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                chineseNewYearCloseTime.set(Calendar.YEAR, 2020);
                chineseNewYearCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
                chineseNewYearCloseTime.set(Calendar.DAY_OF_MONTH, 12);
                chineseNewYearCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar valentinesOpenTime = CalendarReset.resetCalendar(chineseNewYearCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                valentinesOpenTime.set(Calendar.YEAR, 2019);
                valentinesOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                valentinesOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                valentinesOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar valentinesCloseTime = CalendarReset.resetCalendar(valentinesOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                valentinesCloseTime.set(Calendar.YEAR, 2019);
                valentinesCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
                valentinesCloseTime.set(Calendar.DAY_OF_MONTH, 31);
                valentinesCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar stPattyOpenTime = CalendarReset.resetCalendar(valentinesCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                stPattyOpenTime.set(Calendar.YEAR, 2019);
                stPattyOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                stPattyOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                stPattyOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar stPattyCloseTime = CalendarReset.resetCalendar(stPattyOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                stPattyCloseTime.set(Calendar.YEAR, 2019);
                stPattyCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
                stPattyCloseTime.set(Calendar.DAY_OF_MONTH, 15);
                stPattyCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                stPattyCloseTime.set(Calendar.MINUTE, 59);
                stPattyCloseTime.set(Calendar.SECOND, 59);
                stPattyCloseTime.getTimeInMillis();

                long currentTimeMillis = System.currentTimeMillis();

                boolean shouldAddAccent = false;

                // Change the default accent color
                if (Region.isUs()) {
                    // Each of the three regions has its own window. As with the banner, the start
                    // is inclusive and the end exclusive. Regions other than these three never get
                    // the promo color.
                    shouldAddAccent = usHolidayCalendarOpenTimeMillis <= currentTimeMillis && currentTimeMillis < usHolidayCalendarCloseTimeMillis;
                } else if (Region.isUk()) {
                    shouldAddAccent = ukHolidayCalendarOpenTimeMillis <= currentTimeMillis && currentTimeMillis < ukHolidayCalendarCloseTimeMillis;
                } else if (Region.isSpain()) {
                    shouldAddAccent = esHolidayCalendarOpenTimeMillis <= currentTimeMillis && currentTimeMillis < esHolidayCalendarCloseTimeMillis;
                }

                // A fixed teal accent during the region's promo window; otherwise the theme's
                // accent color.
                view.setColor(shouldAddAccent ? Color.parseColor("#126b71") : ThemeColors.getAccentColor());

                // change the default title's color to white
                view.setTitleColor(ThemeColors.getWhiteColor());

                this.container.addView(view);
                // Only title rows and top-level category rows are recorded here; sub-rows inserted
                // later are not, which is how handleItemClick tells the two kinds apart.
                this.allViews.add(view);

                // A section with null items gets only its title row.
                if (vertical.getItems() != null) {
                    for (BBXShopItem category : vertical.getItems()) {
                        ShopItemAccordionView item = new ShopItemAccordionView(this.container.getContext());
                        // Top-level rows are bound with true; sub-rows created in handleItemClick
                        // are bound with false.
                        item.bind(category, true);
                        this.container.addView(item);
                        this.allViews.add(item);

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShopItemAccordionView itemView = (ShopItemAccordionView) v;
                                // The open state is flipped before handleItemClick runs, so the
                                // row's look changes even when the click only collapses rows.
                                // Sub-row listeners do not toggle; they rely on setOpen(false)
                                // when they are closed.
                                itemView.toggleOpen();
                                handleItemClick(ShopFragment.this, itemView);
                            }
                        });
                    }
                }
            }
        }

        Calendar usHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
        usHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
        usHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar usHolidayCalendarCloseTime = CalendarReset.resetCalendar(usHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        usHolidayCalendarCloseTime.set(Calendar.YEAR, 2020);
        usHolidayCalendarCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        usHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
        usHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar ukHolidayCalendarOpenTime = CalendarReset.resetCalendar(usHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        ukHolidayCalendarOpenTime.set(Calendar.YEAR, 2019);
        ukHolidayCalendarOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        ukHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
        ukHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar ukHolidayCalendarCloseTime = CalendarReset.resetCalendar(ukHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        ukHolidayCalendarCloseTime.set(Calendar.YEAR, 2019);
        ukHolidayCalendarCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        ukHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
        ukHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar esHolidayCalendarOpenTime = CalendarReset.resetCalendar(ukHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        esHolidayCalendarOpenTime.set(Calendar.YEAR, 2019);
        esHolidayCalendarOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        esHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
        esHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar esHolidayCalendarCloseTime = CalendarReset.resetCalendar(esHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        esHolidayCalendarCloseTime.set(Calendar.YEAR, 2019);
        esHolidayCalendarCloseTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        esHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 30);
        esHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar cyberWeekOpenTime = CalendarReset.resetCalendar(esHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        cyberWeekOpenTime.set(Calendar.YEAR, 2019);
        cyberWeekOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        cyberWeekOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        cyberWeekOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar cyberWeekCloseTime = CalendarReset.resetCalendar(cyberWeekOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        cyberWeekCloseTime.set(Calendar.YEAR, 2019);
        cyberWeekCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        cyberWeekCloseTime.set(Calendar.DAY_OF_MONTH, 3);
        cyberWeekCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar hanukkahOpenTime = CalendarReset.resetCalendar(cyberWeekCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        hanukkahOpenTime.set(Calendar.YEAR, 2019);
        hanukkahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        hanukkahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        hanukkahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar hanukkahCloseTime = CalendarReset.resetCalendar(hanukkahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        hanukkahCloseTime.set(Calendar.YEAR, 2020);
        hanukkahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        hanukkahCloseTime.set(Calendar.DAY_OF_MONTH, 1);
        hanukkahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar roshHashanahOpenTime = CalendarReset.resetCalendar(hanukkahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        roshHashanahOpenTime.set(Calendar.YEAR, 2019);
        roshHashanahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        roshHashanahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        roshHashanahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar roshHashanahCloseTime = CalendarReset.resetCalendar(roshHashanahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        roshHashanahCloseTime.set(Calendar.YEAR, 2020);
        roshHashanahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        roshHashanahCloseTime.set(Calendar.DAY_OF_MONTH, 2);
        roshHashanahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar chineseNewYearOpenTime = CalendarReset.resetCalendar(roshHashanahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        chineseNewYearOpenTime.set(Calendar.YEAR, 2019);
        chineseNewYearOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        chineseNewYearOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        chineseNewYearOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar chineseNewYearCloseTime = CalendarReset.resetCalendar(chineseNewYearOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        chineseNewYearCloseTime.set(Calendar.YEAR, 2020);
        chineseNewYearCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
        chineseNewYearCloseTime.set(Calendar.DAY_OF_MONTH, 12);
        chineseNewYearCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar valentinesOpenTime = CalendarReset.resetCalendar(chineseNewYearCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        valentinesOpenTime.set(Calendar.YEAR, 2019);
        valentinesOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        valentinesOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        valentinesOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar valentinesCloseTime = CalendarReset.resetCalendar(valentinesOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        valentinesCloseTime.set(Calendar.YEAR, 2019);
        valentinesCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        valentinesCloseTime.set(Calendar.DAY_OF_MONTH, 31);
        valentinesCloseTime.set(Calendar.HOUR_OF_DAY, 23);

        Calendar stPattyOpenTime = CalendarReset.resetCalendar(valentinesCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
        stPattyOpenTime.set(Calendar.YEAR, 2019);
        stPattyOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
        stPattyOpenTime.set(Calendar.DAY_OF_MONTH, 26);
        stPattyOpenTime.set(Calendar.HOUR_OF_DAY, 0);
        Calendar stPattyCloseTime = CalendarReset.resetCalendar(stPattyOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
        stPattyCloseTime.set(Calendar.YEAR, 2019);
        stPattyCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
        stPattyCloseTime.set(Calendar.DAY_OF_MONTH, 15);
        stPattyCloseTime.set(Calendar.HOUR_OF_DAY, 23);
        stPattyCloseTime.set(Calendar.MINUTE, 59);
        stPattyCloseTime.set(Calendar.SECOND, 59);
        stPattyCloseTime.getTimeInMillis();

        System.currentTimeMillis();

        if (!Region.isUs() && !Region.isUk()) {
            Region.isSpain();
        }

        // The header image is always shown and the holiday contents stay hidden
        if (headerImage != null) {
            headerImage.setVisibility(View.VISIBLE);
        }

        if (holidayContents != null) {
            holidayContents.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes: a brand category opens a brand list, an item with children expands or
     * collapses rows inside the container, and an item with no children logs the view and opens a
     * product grid. Precondition: populateLayout has run, so openItems, expandedRows and allViews
     * exist, and the view came from this fragment's container.
     */
    public static void handleItemClick(final ShopFragment fragment, ShopItemAccordionView view) {


        final BBXShopItem item = view.getShopItem();

        // BRANDS CATEGORY CLICks
        if (item.isBrandsCategory()) {
            BrandListFragment brandListFragment = new BrandListFragment();
            // The brand list gets the clicked node itself, whose children were filled from the
            // brand list in onCreate.
            brandListFragment.shopItem = item;
            fragment.getNavigationActivity().pushPrimaryFragment(brandListFragment);
            fragment.getNavigationActivity().setPrimaryTitle(item.getTitle());
        } else {
            // Null and empty child lists both count as leaves and take the product grid path at
            // the end.
            if (view.getShopItem().getItems() != null && view.getShopItem().getItems().size() != 0) {
                boolean skip = false;
                // Measured at click time, before any rows are removed, so it reflects the row as
                // currently laid out.
                fragment.openItemHeight = view.getHeight();
                // -1 means the clicked row is not currently expanded; any other value is its level
                // in the open chain.
                int index = fragment.openItems.indexOf(view);

                Calendar usHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                usHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
                usHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                long usHolidayCalendarOpenTimeMillis = DateMillisUtils.toMillis(usHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                Calendar usHolidayCalendarCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2020, Calendar.MONTH, Calendar.JANUARY);
                usHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
                usHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                long usHolidayCalendarCloseTimeMillis = DateMillisUtils.toMillis(usHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                Calendar ukHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                ukHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
                ukHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                long ukHolidayCalendarOpenTimeMillis = DateMillisUtils.toMillis(ukHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                Calendar ukHolidayCalendarCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
                ukHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 2);
                ukHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                long ukHolidayCalendarCloseTimeMillis = DateMillisUtils.toMillis(ukHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                Calendar esHolidayCalendarOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                esHolidayCalendarOpenTime.set(Calendar.DAY_OF_MONTH, 25);
                esHolidayCalendarOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                long esHolidayCalendarOpenTimeMillis = DateMillisUtils.toMillis(esHolidayCalendarOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                Calendar esHolidayCalendarCloseTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                esHolidayCalendarCloseTime.set(Calendar.DAY_OF_MONTH, 30);
                esHolidayCalendarCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                long esHolidayCalendarCloseTimeMillis = DateMillisUtils.toMillis(esHolidayCalendarCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                Calendar cyberWeekOpenTime = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                cyberWeekOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                cyberWeekOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar cyberWeekCloseTime = CalendarReset.resetCalendar(cyberWeekOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                cyberWeekCloseTime.set(Calendar.YEAR, 2019);
                cyberWeekCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
                cyberWeekCloseTime.set(Calendar.DAY_OF_MONTH, 3);
                cyberWeekCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar hanukkahOpenTime = CalendarReset.resetCalendar(cyberWeekCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                hanukkahOpenTime.set(Calendar.YEAR, 2019);
                hanukkahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                hanukkahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                hanukkahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar hanukkahCloseTime = CalendarReset.resetCalendar(hanukkahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                hanukkahCloseTime.set(Calendar.YEAR, 2020);
                hanukkahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
                hanukkahCloseTime.set(Calendar.DAY_OF_MONTH, 1);
                hanukkahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar roshHashanahOpenTime = CalendarReset.resetCalendar(hanukkahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                roshHashanahOpenTime.set(Calendar.YEAR, 2019);
                roshHashanahOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                roshHashanahOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                roshHashanahOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar roshHashanahCloseTime = CalendarReset.resetCalendar(roshHashanahOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                roshHashanahCloseTime.set(Calendar.YEAR, 2020);
                roshHashanahCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
                roshHashanahCloseTime.set(Calendar.DAY_OF_MONTH, 2);
                roshHashanahCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar chineseNewYearOpenTime = CalendarReset.resetCalendar(roshHashanahCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                chineseNewYearOpenTime.set(Calendar.YEAR, 2019);
                chineseNewYearOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                chineseNewYearOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                chineseNewYearOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar chineseNewYearCloseTime = CalendarReset.resetCalendar(chineseNewYearOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                chineseNewYearCloseTime.set(Calendar.YEAR, 2020);
                chineseNewYearCloseTime.set(Calendar.MONTH, Calendar.JANUARY);
                chineseNewYearCloseTime.set(Calendar.DAY_OF_MONTH, 12);
                chineseNewYearCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar valentinesOpenTime = CalendarReset.resetCalendar(chineseNewYearCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                valentinesOpenTime.set(Calendar.YEAR, 2019);
                valentinesOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                valentinesOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                valentinesOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar valentinesCloseTime = CalendarReset.resetCalendar(valentinesOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                valentinesCloseTime.set(Calendar.YEAR, 2019);
                valentinesCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
                valentinesCloseTime.set(Calendar.DAY_OF_MONTH, 31);
                valentinesCloseTime.set(Calendar.HOUR_OF_DAY, 23);

                Calendar stPattyOpenTime = CalendarReset.resetCalendar(valentinesCloseTime, Calendar.MINUTE, 59, Calendar.SECOND, 59);
                stPattyOpenTime.set(Calendar.YEAR, 2019);
                stPattyOpenTime.set(Calendar.MONTH, Calendar.NOVEMBER);
                stPattyOpenTime.set(Calendar.DAY_OF_MONTH, 26);
                stPattyOpenTime.set(Calendar.HOUR_OF_DAY, 0);
                Calendar stPattyCloseTime = CalendarReset.resetCalendar(stPattyOpenTime, Calendar.MINUTE, 0, Calendar.SECOND, 0);
                stPattyCloseTime.set(Calendar.YEAR, 2019);
                stPattyCloseTime.set(Calendar.MONTH, Calendar.DECEMBER);
                stPattyCloseTime.set(Calendar.DAY_OF_MONTH, 15);
                stPattyCloseTime.set(Calendar.HOUR_OF_DAY, 23);
                stPattyCloseTime.set(Calendar.MINUTE, 59);
                stPattyCloseTime.set(Calendar.SECOND, 59);
                stPattyCloseTime.getTimeInMillis();

                long currentTimeMillis = System.currentTimeMillis();

                boolean isHolidayOn = false;

                int holidayHeight = 0;
                // The same three regional windows as populateLayout, decided against a fresh clock
                // reading for this click.
                if (Region.isUs()) {
                    isHolidayOn = usHolidayCalendarOpenTimeMillis <= currentTimeMillis && currentTimeMillis < usHolidayCalendarCloseTimeMillis;
                } else if (Region.isUk()) {
                    isHolidayOn = ukHolidayCalendarOpenTimeMillis <= currentTimeMillis && currentTimeMillis < ukHolidayCalendarCloseTimeMillis;
                } else if (Region.isSpain()) {
                    isHolidayOn = esHolidayCalendarOpenTimeMillis <= currentTimeMillis && currentTimeMillis < esHolidayCalendarCloseTimeMillis;
                }
                // Outside the window the holiday offset stays 0, so the scroll runnables get no
                // extra correction.
                if (isHolidayOn) {
                    holidayHeight = fragment.holidayContents.getHeight();
                }

                // Collapse the clicked open item and every item opened after it
                if (index != -1) {
                    // Walks from the deepest level back to index so that removing by position
                    // never shifts an entry that is still to be removed. Example: with three open
                    // levels and index 1, levels 2 and then 1 are removed, leaving only level 0,
                    // and the container loses the sub-rows of both.
                    for (int deleteIndex = fragment.openItems.size() - 1; deleteIndex >= index; deleteIndex--) {

                        fragment.openItems.remove(deleteIndex);

                        // expandedRows is read at the same position as openItems; the two lists
                        // must be the same length here, or this would collapse the wrong rows or
                        // go out of range.
                        ArrayList<View> viewsToRemove = fragment.expandedRows.get(deleteIndex);
                        for (View deleteView : viewsToRemove) {
                            fragment.container.removeView(deleteView);
                        }
                        fragment.expandedRows.remove(deleteIndex);

                    }

                    // Collapsing a nested level scrolls with the animated runnable, which gets the
                    // level index; collapsing a top-level row (index 0) falls through to the plain
                    // scroll with no offset.
                    if (index > 0) {
                        skip = true;

                        fragment.scrollView.post(new ScrollAnimationRunnable(fragment, holidayHeight, index));
                    }

                    if (skip == false) {
                        fragment.scrollView.post(new ScrollRunnable(fragment, holidayHeight, view, 0));
                    }
                } else {
                    // A row that is not in allViews was inserted by an earlier expansion, so it is
                    // opened as a deeper level of the chain.
                    if (fragment.allViews.indexOf(view) == -1) {
                        boolean added = false;
                        int pxFromPast = 0;
                        // Stops after the first level that holds the view. If no level holds it,
                        // nothing is expanded, but the scroll below is still posted with a 0
                        // offset.
                        for (int i = 0; !added && i < fragment.expandedRows.size(); i++) {
                            ArrayList<View> viewList = fragment.expandedRows.get(i);

                            //Find if the the parent is anywhere as a parent in any expanded rows
                            if (viewList.indexOf(view) != -1) {
                                // Closes every level deeper than the one holding the clicked row,
                                // deepest first, so the clicked row's siblings stay in place. Each
                                // removed view whose last laid-out Y is above the clicked row adds
                                // one to pxFromPast; removeView does not move the clicked row
                                // until the next layout, so both Y values are still comparable.
                                for (int j = fragment.expandedRows.size() - 1; j > i; j--) {
                                    ArrayList<View> oldExpandedRow = fragment.expandedRows.get(j);

                                    for (View removeView : oldExpandedRow) {
                                        fragment.container.removeView(removeView);
                                        if (removeView.getY() < view.getY()) {
                                            pxFromPast++;
                                        }
                                    }
                                    fragment.expandedRows.remove(j);
                                    ((ShopItemAccordionView) fragment.openItems.get(j)).setOpen(false);
                                    fragment.openItems.remove(j);
                                }

                                // After the loop both lists hold i+1 entries, so this add and the
                                // one below put the clicked row and its new child list at level
                                // i+1, which is the level read when sub-rows are added.
                                fragment.openItems.add(view);

                                ArrayList<View> newItems = new ArrayList<View>();
                                fragment.expandedRows.add(newItems);

                                // Children go right after the clicked row and the position moves
                                // forward after each one, so they keep the model's order. Example:
                                // a row at child index 4 with three children gets them at 5, 6 and
                                // 7.
                                int insertPosition = fragment.container.indexOfChild(view) + 1;

                                if (item.getItems() != null) {
                                    for (BBXShopItem subItem : item.getItems()) {
                                        ShopItemAccordionView subItemView = new ShopItemAccordionView(fragment.container.getContext());
                                        subItemView.bind(subItem, false);
                                        fragment.container.addView(subItemView, insertPosition);

                                        // Same list as newItems, fetched by level; this works only
                                        // because the list was appended at position i+1.
                                        fragment.expandedRows.get(i + 1).add(subItemView);
                                        subItemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Nested rows reuse this method, so they can open
                                                // deeper levels to any depth.
                                                handleItemClick(fragment, (ShopItemAccordionView) v);
                                            }
                                        });

                                        insertPosition++;
                                    }
                                }
                                added = true;
                            }
                        }

                        if (skip == false) {
                            // Offset for rows that vanished above the clicked one. Example: 3
                            // removed rows with openItemHeight 120 give 360 pixels, plus the
                            // holiday height given to the runnable.
                            int px = pxFromPast * fragment.openItemHeight;
                            fragment.scrollView.post(new ScrollRunnable(fragment, holidayHeight, view, px));
                        }
                    } else {
                        // A top-level row that is not open: every expanded level is closed and
                        // this row starts a fresh chain at level 0. closePx counts removed rows
                        // whose last laid-out Y was above the clicked row.
                        int closePx = 0;

                        for (ArrayList<View> viewList : fragment.expandedRows) {
                            for (View removeView : viewList) {
                                fragment.container.removeView(removeView);
                                if (removeView.getY() < view.getY()) {
                                    closePx++;
                                }
                            }
                        }

                        // Every previously open row is closed, including top-level ones; the
                        // clicked row was already toggled by its own listener.
                        for (View removeView : fragment.openItems) {
                            ((ShopItemAccordionView) removeView).setOpen(false);
                        }

                        // New lists rather than cleared ones; the loops above have finished
                        // reading the old ones.
                        fragment.expandedRows = new ArrayList<ArrayList<View>>();

                        fragment.openItems = new ArrayList<View>();
                        fragment.openItems.add(view);

                        ArrayList<View> newItems = new ArrayList<View>();
                        fragment.expandedRows.add(newItems);

                        int insertPosition = fragment.container.indexOfChild(view) + 1;

                        if (item.getItems() != null) {
                            for (BBXShopItem subItem : item.getItems()) {
                                ShopItemAccordionView subItemView = new ShopItemAccordionView(fragment.container.getContext());
                                subItemView.bind(subItem, false);
                                fragment.container.addView(subItemView, insertPosition);
                                // Level 0 of the fresh chain, matching the clicked row at
                                // openItems index 0.
                                fragment.expandedRows.get(0).add(subItemView);
                                subItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShopItemAccordionView item = (ShopItemAccordionView) v;
                                        handleItemClick(fragment, item);
                                    }
                                });

                                insertPosition++;
                            }
                        }

                        if (skip == false) {
                            // Same correction as the nested case: removed rows above the click
                            // times the measured row height.
                            fragment.scrollView.post(new ScrollRunnable(fragment, holidayHeight, view, closePx * fragment.openItemHeight));
                        }
                    }
                }
            } else {
                // Logged before the screen changes, using the item's identifier, title and
                // analytics type.
                EventTracker.logCategoryViewed(item.getIdentifier(), item.getTitle(), item.getAnalyticsType());
                NavigationActivity activity = fragment.getNavigationActivity();
                ProductGridFragment productGridFragment = new ProductGridFragment();
                productGridFragment.catalogId = item.getIdentifier();
                // Every grid opened from here starts with a new, empty filter collection.
                productGridFragment.filterCollection = new BBXFilterCollection();
                productGridFragment.title = item.getTitle();
                productGridFragment.descriptionText = item.getDescription();
                // All fields are set before the push, so the grid has them ready when its own
                // lifecycle starts.
                activity.pushPrimaryFragment(productGridFragment);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setOnTouchListener replaces any earlier listener, so setting it again on each resume
        // does not stack handlers. The value returned by handleVolumeKey decides whether the touch
        // is consumed.
        this.touchOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getNavigationActivity().handleVolumeKey(event.getAction());
            }
        });
        // Runs on every resume so the dot follows changes made while another screen was in front.
        getNavigationActivity().refreshNotificationDot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an identifier is saved, never the tree. A fragment recreated from this state has
        // verticalId and no shopItem, so onCreate rebuilds it from the config and onCreateView
        // shows no rows until a new bind. Precondition: shopItem must be set whenever verticalId
        // is null, or this line throws.
        if (verticalId == null) {
            outState.putInt("verticalIdentifier", shopItem.getIdentifier());
        } else {
            outState.putInt("verticalIdentifier", verticalId);
        }
    }
}
