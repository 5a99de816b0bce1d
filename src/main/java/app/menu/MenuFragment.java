/*
 * Builds the side navigation menu and tracks which entry is active. onCreateView creates the item
 * views, files each under a string key in itemViewsByKey and sorts them into primary, feature,
 * secondary, account and footer lists; only some are placed in itemContainer at once.
 * rebuildLayout later clears the container and re-adds the lists in order with section headers.
 * Listeners such as Account, Lists and Subscribe call setActiveItem, which closes the menu and
 * returns true when the entry was already active, so they skip navigating. activeItemKey survives
 * recreation through the saved-state bundle, and populateShopItems adds entries for
 * shopFeatureItems and shopItems.
 */
package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.AppNotification;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.general.Utils;
import com.calvitec.calvitec.models.shop.BBXShopFeatureItem;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.models.user.BBXUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.api.BoxRepository;
import app.api.ConfigManager;
import app.api.NotificationManager;
import app.api.PromoSchedule;
import app.discover.ProductGridFragment;
import ixlanix.IxlaNixPickerFragment;
import network.ApiCallback;
import network.ApiError;
import app.ui.interfaces.NotificationHandler;
import text.TextFormatter;
import app.ui.BaseFragment;
import app.ui.widgets.MenuItemView;

public class MenuFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Builds the gift screen for the current region. UK and Spain get a product grid with a fixed
     * region-specific numeric argument and the localized gift-cards title; every other region
     * falls through to the picker fragment.
     */
    public static BaseFragment createGiftFragment() {
    	Resources res = BBXApplication.instance.getResources();
        if (Region.isUk()) {
            return ProductGridFragment.newInstance(5545, res.getString(R.string.gift_cards));
        }
        
        if (Region.isSpain()) {
        	return ProductGridFragment.newInstance(8062, res.getString(R.string.gift_cards));
        }
        // if country.isUs
        return new IxlaNixPickerFragment();
    }

    /**
     * UK and Spain push the gift screen on top of the current stack, so back returns to the
     * previous screen. All other regions replace the whole stack via resetToRoot and take the
     * title from the gift menu key.
     */
    public static void openGiftActivity(NavigationActivity activity) {
        if (Region.isUk()) {
            activity.pushPrimaryFragment(createGiftFragment());
            activity.setScreenTitle(activity.getString(R.string.gift_cards));
        } else if (Region.isSpain()){
        	activity.pushPrimaryFragment(createGiftFragment());
        	activity.setScreenTitle(activity.getString(R.string.gift_cards));
        }else { //US
            activity.resetToRoot(createGiftFragment());
            activity.setScreenTitle(MenuKeyStrings.getTitle(activity.getResources(), "Gift Calvitec"));
        }
    }

    public static void openGiftFragment(BaseFragment parent) {
        openGiftActivity(parent.getNavigationActivity());
    }
    
    /**
     * Inflates a section header without attaching it (attachToRoot false), so rebuildLayout can
     * add it at its chosen position; container only supplies layout parameters.
     */
    public final View createSectionHeader(String headerText, ViewGroup container) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_menu_section_header, container, false);

        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(headerText);

        return view;
    }

    // Instance
    public MenuItemView activeView;
    /**
     * Key of the highlighted item; restored in onCreate and saved in onSaveInstanceState under
     * "activeItemString".
     */
    public String activeItemKey;
    public LinearLayout itemContainer;
    /**
     * Maps each entry's key, either a fixed string or the item's localized title, to its view. It
     * is rebuilt in every onCreateView, and a repeated key overwrites the earlier view.
     */
    public HashMap<String, View> itemViewsByKey;
    /**
     * The list fields fix the order rebuildLayout uses: primary, feature, secondary, account, then
     * footer.
     */
    public ArrayList<View> primaryItems;
    public ArrayList<View> featureItems;	//shop feature and category items
    public ArrayList<View> secondaryItems;
    public ArrayList<View> accountItems;
    public ArrayList<View> footerItems;
    /**
     * Only shop items whose type equals one of these two strings get a menu entry in
     * populateShopItems.
     */
    public String categoryType = "vertical";
    public String featureType = "feature";

    //Shop Items
    public ArrayList<BBXShopItem> shopItems;
	/**
	 * Both shop lists must be non-null before populateShopItems runs, since it iterates them
	 * directly.
	 */
	public ArrayList<BBXShopFeatureItem> shopFeatureItems;

    /**
     * Hides Subscribe for active subscribers and shows it otherwise; it does nothing when the
     * Subscribe view has not been built or there is no user.
     */
    public void updateSubscribeVisibility(BBXUser user) {
        MenuItemView subscribeView = (MenuItemView) itemViewsByKey.get("Subscribe");

        if (subscribeView == null || user == null) return;

        subscribeView.setVisibility(View.VISIBLE);
        if (user.isActiveSubscriber()) {
            subscribeView.setVisibility(View.GONE);
        } else {
            subscribeView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Highlights the entry for key and returns whether it was already active; callers navigate
	 * only on false. With autoClose the menu closes first, even when nothing changes. For example,
	 * tapping Lists while activeItemKey is "Lists" closes the menu and returns true. Tapping it
	 * while "Discover" is active clears Discover's highlight, highlights Lists and returns false.
	 * A key with no view still becomes activeItemKey and leaves activeView null.
	 */
	public boolean setActiveItem(String key, boolean autoClose) {
        MenuItemView newView = null;
        if (itemViewsByKey != null) {
        	newView = (MenuItemView) itemViewsByKey.get(key);	
        }
        
        if (autoClose) {
            getNavigationActivity().mainContainer.closeMenu();
        }
        
        //already active?
    	if (activeItemKey != null && activeItemKey.equals(key)) {
    		return true;
    	} else if( activeView != null && activeView == newView && getNavigationActivity().primaryStackDepth == 1) {
    		return true;
    	}

        if (activeItemKey == null) {
        	activeItemKey = key;	
        	
        } else if (!activeItemKey.equals(key)) {
        	activeItemKey = key;
        }

        if (activeView != null) activeView.setIsActive(false);
        // Made visible here too, because entries such as Boxes may start hidden.
        if (newView != null) {
            newView.setIsActive(true);
            newView.setVisibility(View.VISIBLE);
        }

        activeView = newView;
		return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the key here, before onCreateView, stops the Discover default from replacing
        // the saved selection.
        if (savedInstanceState != null) {
        	activeItemKey = savedInstanceState.getString("activeItemString");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        itemContainer = (LinearLayout) view.findViewById(R.id.menu_item_list_layout);
        // Every view creation starts from an empty container, and fresh lists and map replace the
        // previous ones below.
        itemContainer.removeAllViews();

        //Remove the old Boxes item's notification handler before the menu is rebuilt.
        if (itemViewsByKey != null && itemViewsByKey.get("Boxes") != null) {
            // Must run before itemViewsByKey is replaced below, since afterwards the old Boxes
            // view can no longer be found.
            AppNotification boxesNotification = ((MenuItemView) itemViewsByKey.get("Boxes")).getNotification();
            if (boxesNotification != null) boxesNotification.removeHandler((NotificationHandler) itemViewsByKey.get("Boxes"));
        }
        accountItems = new ArrayList<>();
        itemViewsByKey = new HashMap<>();
        primaryItems = new ArrayList<>();
        featureItems = new ArrayList<>();
        secondaryItems = new ArrayList<>();
        footerItems = new ArrayList<>();
        
        // DISCOVER
        {
        	MenuItemView menuItem = new MenuItemView(view.getContext());
        	// Registered before the default selection so setActiveItem can find and highlight this
        	// view.
        	itemViewsByKey.put("Discover", menuItem);

        	// Default selection when nothing was restored; false leaves the menu open.
        	if (activeItemKey == null) setActiveItem("Discover", false);

        	menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_discover));
        	menuItem.setTitle(getActivity().getString(R.string.discover_capitalized));
        	menuItem.setClickable(true);
        	menuItem.setOnClickListener(new DiscoverClickListener(this));

        	itemContainer.addView(menuItem);
        	primaryItems.add(menuItem);            
        }
        
        // SUBSCRIBE
        {
            MenuItemView menuItem = new MenuItemView(getActivity());
            itemViewsByKey.put("Subscribe", menuItem);
            itemContainer.addView(menuItem);
        	
            menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_boxes));
            menuItem.setTitle(getString(R.string.subscribe_capitalized));
            menuItem.setClickable(true);
            menuItem.setOnClickListener(new SubscribeClickListener(this));
            
            primaryItems.add(menuItem);                    
        }
        
        //PromoSchedule helper to see if special holiday items are enabled
        PromoSchedule promoScheduleHelper = new PromoSchedule();
        
        // GIFT CALVITEC
        {
            MenuItemView menuItem = new MenuItemView(getActivity());
            itemViewsByKey.put("Gift Calvitec", menuItem);
            itemContainer.addView(menuItem);
            
            menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_ixlanix));
            menuItem.setTitle(getStringSafe(R.string.gift_calvitec_capitalized));
            menuItem.setClickable(true);
            // The listener asks the promo helper on each click, not at build time, whether a
            // promotion is active.
            menuItem.setOnClickListener(new GiftClickListener(this, promoScheduleHelper));
            
            secondaryItems.add(menuItem);              
        }

            //Sale Items should only be added for US.
            if (Region.isUs()) {
                MenuItemView saleItem = new MenuItemView(getActivity());
                String salesTitle = getString(R.string.sale);
                saleItem.setTitle(salesTitle);
                saleItem.setClickable(true);

                // Keyed by its localized title, the same string SaleClickListener receives, so
                // setActiveItem finds this view.
                itemViewsByKey.put(salesTitle, saleItem);

                saleItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_discover));
                saleItem.setOnClickListener(new SaleClickListener(this, salesTitle));

                // Sale is not added to itemContainer here; it appears only once rebuildLayout lays
                // out the secondary list.
                secondaryItems.add(saleItem);

            }

        // BOXES
        if (getNavigationActivity().isSignedIn()) {
        	// Built only when isSignedIn() is true. The Log In and Sign Up entries further down
        	// cover the opposite case.
        	MenuItemView menuItem = new MenuItemView(getActivity());
        	// The "Boxes" key is what the next onCreateView uses to detach this view's
        	// notification handler.
        	itemViewsByKey.put("Boxes", menuItem);
        	itemContainer.addView(menuItem);

        	menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_boxes));
        	menuItem.setTitle(getStringSafe(R.string.boxes_menu_title));
        	menuItem.setClickable(true);
        	menuItem.setOnClickListener(new BoxesClickListener(this));

        	// The notification is fetched asynchronously, and NotificationCallback receives this
        	// item.
        	NotificationManager.fetchNotification(new NotificationCallback(this, menuItem));

            //Boxes Item will initialize hidden
            menuItem.setVisibility(View.GONE);

        	BBXUser currentUser = UserSession.getUser();
        	// Shown right away only for a user whose hasSubscribed() is true; the asynchronous box
        	// load and updateBoxesVisibility below may still change it.
        	if (currentUser != null && currentUser.hasSubscribed()) menuItem.setVisibility(View.VISIBLE);

        	if (UserSession.getUser() != null) {
		        Context appContext = getActivity().getApplicationContext();
        		BoxCollectionCallback collectionCallback = new BoxCollectionCallback(this, menuItem);

		        BoxRepository.loadBoxes(UserSession.getUser(), appContext, collectionCallback);
			}

        	accountItems.add(menuItem);
        }

		// Runs after the Boxes block so a signed-in build finds its Boxes view; when signed out
		// the Boxes lookup yields null.
		updateBoxesVisibility();

        //REFER-A-FRIEND
        if (getNavigationActivity().isSignedIn() && !Region.isUs()) {
            // Refer-a-friend is built only for signed-in users outside the US.
            MenuItemView menuItem = new MenuItemView(getActivity());
            itemViewsByKey.put("Raf", menuItem);
            itemContainer.addView(menuItem);
            
            menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_raf));
            menuItem.setTitle(getStringSafe(R.string.raf_menu_title));
            menuItem.setClickable(true);
            menuItem.setOnClickListener(new ReferralClickListener(this));
            
            accountItems.add(menuItem);
        }
        
        //LISTS
        if (getNavigationActivity().isSignedIn()) {
        	MenuItemView menuItem = new MenuItemView(getActivity());
            itemViewsByKey.put("Lists", menuItem);
            itemContainer.addView(menuItem);
            
            menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_favorites));
            menuItem.setTitle(getStringSafe(R.string.your_lists_capitalized));
            menuItem.setClickable(true);
            menuItem.setOnClickListener(new ListsClickListener(this));
            
            accountItems.add(menuItem);
        }
        	
        // ACCOUNT
        if (getNavigationActivity().isSignedIn()) {
            MenuItemView menuItem = new MenuItemView(getActivity());
            itemViewsByKey.put("Account", menuItem);
            itemContainer.addView(menuItem);
            
            menuItem.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_account));
            
            String title = getStringSafe(R.string.account);
            // Capitalize the lower-cased title unless it is empty
            menuItem.setTitle((title != null && title.length() != 0) ? TextFormatter.capitalize(title.toLowerCase()) : title);
            menuItem.setClickable(true);
            menuItem.setOnClickListener(new AccountClickListener(this));
            
            accountItems.add(menuItem);
        }
        
        //Divider above the sign-in items
        if (!getNavigationActivity().isSignedIn()) {
        	// The signed-out divider precedes Help, Log In and Sign Up in the account list; it is
        	// 1dp tall with 16dp margins on all sides, converted to pixels.
        	View divider = new View(getContext());
        	divider.setTag("separator");
        	divider.setBackgroundColor(Color.parseColor("#4a4a4a"));

        	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    				(int) Utils.convertDpToPixel(1, getContext()));
        	int margin = (int) Utils.convertDpToPixel(16, getContext());
        	param.setMargins(margin, margin, margin, margin);
        	divider.setLayoutParams(param);        	
        	
        	accountItems.add(divider);        	        	
        }

        // ABOUT
        {
            MenuItemView itemView = new MenuItemView(getContext());
            itemViewsByKey.put("Help", itemView);

            itemView.setNormalIcon(getResources().getDrawable(R.drawable.menu_ic_about));
            itemView.setTitle(getActivity().getString(R.string.get_support));
            itemView.setClickable(true);
            itemView.setOnClickListener(new FaqClickListener(this));

            // Help, Log In, Sign Up and the divider are only listed, not added to itemContainer,
            // so they show up once rebuildLayout runs.
            accountItems.add(itemView);
        }

        // LOG IN
        if (!getNavigationActivity().isSignedIn()) {
            // Inflated with a null parent, so the auth row has no layout params until it is added
            // to a container.
            View menuItemView = getLayoutInflater().inflate(R.layout.view_menu_item_auth, null, false);
            itemViewsByKey.put("Login", menuItemView);

            TextView textView = (TextView) menuItemView.findViewById(R.id.textView);
            textView.setText(getActivity().getString(R.string.sign_in_all_caps));

            menuItemView.setClickable(true);
            menuItemView.setOnClickListener(new LoginClickListener(this));

            accountItems.add(menuItemView);
        }

        // SIGN UP
        if (!getNavigationActivity().isSignedIn()) {
        	View menuItemView = getLayoutInflater().inflate(R.layout.view_menu_item_auth, null, false);
        	itemViewsByKey.put("Sign Up", menuItemView);

        	TextView textView = (TextView) menuItemView.findViewById(R.id.textView);
        	textView.setText(getActivity().getString(R.string.sign_up_all_caps));

        	menuItemView.setClickable(true);
        	menuItemView.setOnClickListener(new SignUpClickListener(this));

        	accountItems.add(menuItemView);
        }

        //TERMS & PRIVACY
        View termsLink = view.findViewById(R.id.termsLink);
        // The Terms and Privacy links live in the fragment layout outside itemContainer, so
        // rebuildLayout's removeAllViews leaves them in place; only Privacy gets a key in
        // itemViewsByKey.
        termsLink.setClickable(true);
        termsLink.setOnClickListener(new TermsClickListener(this)); 
        
        View privacyLink = view.findViewById(R.id.privacyLink);
        itemViewsByKey.put("Privacy Policy", privacyLink);
        privacyLink.setClickable(true);
        privacyLink.setOnClickListener(new PrivacyClickListener(this));

        //LOCALE
        {
            ViewGroup containerView = (ViewGroup) view;
            final TextView localeSwitcher = (TextView) containerView.findViewById(R.id.localeSwitcher);
            localeSwitcher.setClickable(true);
            // The label shows the current Region.country; the listener receives the root view so
            // the picker can be placed over the whole menu.
            localeSwitcher.setOnClickListener(new LocaleSwitcherClickListener(this, containerView, localeSwitcher));
            setCountryLabel(Region.country, localeSwitcher, containerView);
        }

        // Immediate pass with the current session user, made before the config request below
        // completes.
        updateSubscribeVisibility(UserSession.getUser());
        ConfigManager.loadConfig(getActivity(), new ConfigCallback(this));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

        // Save the active menu item
        if (activeItemKey != null) {
        	// Nothing is written when no item is active, so onCreate then reads null and the
        	// Discover default applies.
        	savedInstanceState.putString("activeItemString", activeItemKey);        	
        }
    }

    /**
     * Loads the config and, when it arrives, shows Subscribe only to users who are not active
     * subscribers and shows Boxes for active subscribers. For other users it reloads boxes and
     * lets BoxCollectionVisibilityCallback decide. With no session user it does nothing, and a
     * failed config load hides Subscribe.
     */
    public void updateBoxesVisibility() {
        // Subscribe is always built before this runs; Boxes is null when the menu was built signed
        // out.
        final LinearLayout subscribeLayout = (MenuItemView) itemViewsByKey.get("Subscribe");
        final LinearLayout boxesLayout = (MenuItemView) itemViewsByKey.get("Boxes");
        final BBXUser user = UserSession.getUser();

        if (user != null) {
            ConfigManager.loadConfig (getActivity().getApplicationContext(), new ApiCallback() {
                @Override
                public void success(Object data, retrofit2.Response report) {
                    BBXConfig config = (BBXConfig) data;
                    //Subscribe Menu State
                    subscribeLayout.setVisibility(View.VISIBLE);
                    if (user.isActiveSubscriber()) {
                        subscribeLayout.setVisibility(View.GONE);
                    } else {
                        subscribeLayout.setVisibility(View.VISIBLE);
                    }

                    //Boxes Menu State
                    if (user.isActiveSubscriber()) {
                        // Absent when the user was signed out at build time.
                        if(boxesLayout != null) {
                            boxesLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The fragment may be detached by the time the config arrives; in that
                        // case the box reload is skipped.
                        if (getActivity() == null || getActivity().getApplicationContext() == null) {
                            return;
                        }
                        // The reload decides the Boxes item's visibility.
                        BoxRepository.loadBoxes(
                                UserSession.getUser(), getActivity().getApplicationContext(),
                                new BoxCollectionVisibilityCallback(new VisibilityHolder(boxesLayout)));
                    }
                }

                @Override
                public void failure(ApiError error) {
                    subscribeLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The menu item whose visibility a box reload decides.
     */
    public static class VisibilityHolder {
        /**
         * May hold null, since Boxes is not built for signed-out users.
         */
        public final View view;

        public VisibilityHolder(View view) {
            this.view = view;
        }
    }

    /**
     * Picks the country name and mini flag for GB or ES, and the US pair for any other country,
     * then shows the flag to the right of the text.
     */
    public final void setCountryLabel(final Region.Country selectedCountry, final TextView localeView, final ViewGroup container) {
        int localeResId;
        int flagResId;
        if (selectedCountry.equals(Region.Country.GB)) {
            localeResId = R.string.country_name_gb;
            flagResId = R.drawable.flag_gb_mini;
        } else if (selectedCountry.equals(Region.Country.ES)) {
            localeResId = R.string.country_name_es;
            flagResId = R.drawable.flag_es_mini;
        } else {
            // default to US
            localeResId = R.string.country_name_us;
            flagResId = R.drawable.flag_us_mini;
        }
        localeView.setText(localeResId);

        // Ensure that button is drawn to scale
        Drawable flag = container.getResources().getDrawable(flagResId);
        // The flag resources must be bitmaps, otherwise this cast throws.
        BitmapDrawable bitmap = (BitmapDrawable) flag;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without this the flag would keep empty bounds.
        bitmap.setBounds(0, 0, bitmap.getMinimumWidth(), bitmap.getMinimumHeight());
        localeView.setCompoundDrawables(null, null, bitmap, null);
    }

    /**********************
     SHOP ITEM METHODS
     **********************/

    public static void populateShopItems(final MenuFragment menu) {

        //FEATURE ITEMS -- TOP HEADER FOR SHOP ITEMS LIST
        for (final BBXShopFeatureItem featureItem : menu.shopFeatureItems) {
            // Each feature item becomes an entry that is added straight to itemContainer, keyed by
            // its title and listed in featureItems. Nothing is created while the fragment is
            // detached.
            if (menu.getActivity() != null) {
                //Create Menu Item View
                final MenuItemView menuItemView = new MenuItemView(menu.getActivity());
                menu.itemContainer.addView(menuItemView);

                // An icon is set only when the whole icon, default-icon and URL chain is present.
                if (featureItem.getIcon() != null && featureItem.getIcon().getDefaultIcon() != null &&
                        featureItem.getIcon().getDefaultIcon().getUrl() != null) {
                    menuItemView.setNormalIcon(featureItem.getIcon().getDefaultIcon().getUrl());
                }
                // Titles also serve as keys, so two items with the same title leave only the later
                // view in the map.
                menuItemView.setTitle(featureItem.getTitle());
                menuItemView.setClickable(true);

                //Add to Menu's featureItems
                menu.itemViewsByKey.put(featureItem.getTitle(), menuItemView);
                menuItemView.setOnClickListener(new ShopFeatureClickListener(menu, featureItem));
                menu.featureItems.add(menuItemView);
            }
        }

        //SHOP ITEMS FROM CONFIG
        {
            // For example, with the default field values a type of "vertical" or "feature" passes,
            // while any other type, or none, is skipped.
            for (final BBXShopItem item: menu.shopItems) {
                //Only items with type "vertical" or "feature"
                if(item.getType() != null && (item.getType().equals(menu.categoryType) || item.getType().equals(menu.featureType))) {
                    if (menu.getActivity() != null) {
                        //Create Menu Item View
                        final MenuItemView menuItemView = new MenuItemView(menu.getActivity());
                        menu.itemContainer.addView(menuItemView);

                        //Add logos for category items
                        if(item.getCode().equals("women")) {
                            // getCode() must be non-null for items that pass the type filter.
                            // "women" and "men" use bundled icons; others use the configured URL
                            // when present.
                            menuItemView.setNormalIcon(menu.getResources().getDrawable(R.drawable.menu_ic_women));
                        } else if (item.getCode().equals("men")) {
                            menuItemView.setNormalIcon(menu.getResources().getDrawable(R.drawable.menu_ic_men));
                        } else if (item.getIcon() != null && item.getIcon().getDefaultIcon() != null &&
                                item.getIcon().getDefaultIcon().getUrl() != null) {
                            menuItemView.setNormalIcon(item.getIcon().getDefaultIcon().getUrl());
                        }
                        menuItemView.setTitle(item.getTitle());
                        menuItemView.setClickable(true);

                        //Add to Menu's featureItems
                        menu.itemViewsByKey.put(item.getTitle(), menuItemView);
                        menuItemView.setOnClickListener(new ShopItemClickListener(menu, item));
                        menu.featureItems.add(menuItemView);
                    }
                }
            }
        }

        //Holiday item, only while the next promo is active
        {
            //PromoSchedule helper to see if special holiday items are enabled
            PromoSchedule promoScheduleHelper = new PromoSchedule();
            final boolean isNextPromoActive = promoScheduleHelper.isNextPromoActive();


            if (isNextPromoActive && menu.getActivity() != null) {
                //Create Menu Item View
                final MenuItemView menuItemView = new MenuItemView(menu.getActivity());
                //Add to Menu's featureItems
                String title = menu.getString(R.string.holiday);
                // Unlike the entries above, the holiday item is not added to itemContainer here
                // and appears only after rebuildLayout.
                menuItemView.setTitle(title);
                menuItemView.setClickable(true);

                menu.itemViewsByKey.put(title, menuItemView);
                menuItemView.setNormalIcon(menu.getResources().getDrawable(R.drawable.menu_ic_holiday));

                // The listener gets the same helper and the localized title, which is also the
                // item's key.
                menuItemView.setOnClickListener(new HolidayClickListener(menu, title, promoScheduleHelper));
                menu.featureItems.add(menuItemView);
            }
        }
    }

    /**
     * Clears itemContainer and re-adds every listed entry in a fixed order: primary items, a SHOP
     * header, feature items, secondary items, an optional header, account items and footer items.
     * Before clearing, it reapplies the highlight for activeItemKey.
     */
    public static void rebuildLayout(final MenuFragment menuFragment) {
        //FORCE RE-LAYOUT
        Set<String> itemViewsKeySet = menuFragment.itemViewsByKey.keySet();

        for (String key : itemViewsKeySet) {
            // Clearing activeItemKey first keeps the key-equality check in setActiveItem from
            // returning early, so the active view is looked up and highlighted again; the key is
            // restored afterwards.
            if (key.equals(menuFragment.activeItemKey)) {
                String activeKey = menuFragment.activeItemKey;
                menuFragment.activeItemKey = null;
                menuFragment.setActiveItem(activeKey, false);
                menuFragment.activeItemKey = activeKey;
            }
        }

        // Must come before the re-adds, because a view that still has a parent cannot be added
        // again.
        menuFragment.itemContainer.removeAllViews();

        for (int i = 0; i < menuFragment.primaryItems.size(); i++) {
            View item = menuFragment.primaryItems.get(i);
            menuFragment.itemContainer.addView(item);
        }

        //Shop all caps heading
        {
            View headerView = menuFragment.createSectionHeader(menuFragment.getString(R.string.shop_all_caps), menuFragment.itemContainer);
            menuFragment.itemContainer.addView(headerView);
        }

        for (int i = 0; i < menuFragment.featureItems.size(); i++) {
            View item = menuFragment.featureItems.get(i);
            menuFragment.itemContainer.addView(item);
        }
        for (int i = 0; i < menuFragment.secondaryItems.size(); i++) {
            View item = menuFragment.secondaryItems.get(i);
            menuFragment.itemContainer.addView(item);
        }

        if (menuFragment.accountItems.size() < 2) {
            View headerView = menuFragment.createSectionHeader(menuFragment.getString(R.string.me), menuFragment.itemContainer);
            menuFragment.itemContainer.addView(headerView);
        }

        for (int i = 0; i < menuFragment.accountItems.size(); i++) {
            View item = menuFragment.accountItems.get(i);
            // Keeps existing layout params, such as the divider's 1dp height and margins.
            if (item.getLayoutParams() != null) {
                menuFragment.itemContainer.addView(item, item.getLayoutParams());
            } else {
                menuFragment.itemContainer.addView(item);
            }
        }

        for (int i = 0; i < menuFragment.footerItems.size(); i++) {
            View item = menuFragment.footerItems.get(i);
            menuFragment.itemContainer.addView(item);
        }

        menuFragment.itemContainer.invalidate();
    }

    /**********************
     END SHOP ITEM METHODS
     **********************/
}
