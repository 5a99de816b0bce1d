/*
 * Records analytics events for screens, carts, add-ons, referrals, products and user identity, and
 * sends each one to a remote event log and to Appboy. Most static log methods build a string
 * property map, fill in defaults for missing values, and pass it to logLocalyticsEvent, which
 * forwards it to sendEvent. sendEvent adds device and network fields, joins thirteen
 * fixed-position fields into one record, enqueues that record on eventApi, and logs a named custom
 * event when a name resolves. pushScreen keeps a bounded screen stack on the shared singleton, and
 * findLastVisitedSource and currentScreen read it to find an event's source. Most static methods
 * read the singleton directly, so getInstance must run before them.
 */
package com.calvitec.calvitec.controllers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.LoggingApi;
import com.calvitec.calvitec.models.analytics.BBXSources;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.lists.BBXList;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressVerticalItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.BrazeInitializer;
import app.api.BirthdayCallback;
import app.api.CartManager;
import app.api.ConfigManager;
import app.api.VerticalProfileCache;
import app.cylevan.BoxDetailFragment;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import app.helpers.TransportLogger;
import app.shop.ReferralFragment;

import com.google.gson.Gson;

import retrofit2.converter.gson.GsonConverterFactory;

import android.content.SharedPreferences;
import android.util.Log;

import com.appboy.Appboy;
import com.appboy.AppboyUser;

import network.ApiCallback;
import network.ApiError;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;


import utils.DimensionUtils;

import validation.IdValidator;

/**
 * Singleton holding the logging API clients, the Android context, the navigation stack and two
 * preference stores, all shared by the static logging methods.
 */
public class EventTracker {
    /**
     * Set by the first getInstance call; stays null until then. Only pushScreen and sendEvent
     * check it for null, and the other static methods dereference it directly.
     */
    public static EventTracker instance;
    /**
     * Retrofit client built in getInstance for the regional event-log path; sendEvent enqueues
     * every joined record on it.
     */
    public LoggingApi eventApi;
    /**
     * Built in getInstance next to eventApi, but pointed at the regional orders path.
     */
    public LoggingApi orderApi;
    /**
     * Used to resolve event-name resources and to look up the telephony, connectivity and package
     * services, so it must be non-null before any event is sent.
     */
    public Context context;
    /**
     * Screen names ordered oldest first and newest last; pushScreen appends to it and caps it, and
     * the source lookups scan it from the end.
     */
    public ArrayList<String> screenStack;
    /**
     * Replaced with a new map on each parseUtmParams call that receives a non-null link.
     */
    public HashMap<String, String> utmParams;
    /**
     * Private preferences file "event.tracker.session"; identifyUser stores the user's external id
     * here.
     */
    public SharedPreferences sessionStore;
    /**
     * Separate private preferences file "event.tracker.preferences", opened in getInstance.
     */
    public SharedPreferences preferenceStore;
    /** Checkout and card-entry steps; the three names are one logger. */
    public CheckoutEventLogger analytics;
    public CheckoutEventLogger logger;
    public CheckoutEventLogger eventLogger;

    // API

    public static void pushScreen(Class source) {
        // Maps the screen class to its source name; a null name is not pushed, so the stack never
        // gains a null entry from here.
        String name = BBXSources.getSource(source);

        if(name != null && EventTracker.instance != null) {
            EventTracker.instance.screenStack.add(name);
        }
        // Keeps the stack at 30 entries at most by dropping the oldest after an add: with 30 held,
        // a push makes 31 and index 0 is removed, leaving 30.
        if(EventTracker.instance != null && EventTracker.instance.screenStack.size() > 30) {
            EventTracker.instance.screenStack.remove(0);
        }
    }

    /**
     * saved is unboxed by the ternary, so it must be non-null; true sends type "Saved" and false
     * sends "New".
     */
    public static void logBillingAddressChanged(Boolean saved) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("type", saved ? "Saved" : "New");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_cart_billing_address_changed, "change_billing", "checkout", eventData);
    }

    /**
     * added and promo are unboxed and must be non-null; a null code is sent as "N/A".
     */
    public static void logPromoGiftChanged(Boolean added, Boolean promo, String code) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("action", added ? "Add" : "Delete");
        eventData.put("type", promo ? "Promo" : "Gift");
        eventData.put("code", (code != null ? code : "N/A"));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_cart_promo_changed, "change_promo_gift", "checkout", eventData);
    }

    /**
     * Same Saved/New mapping as the billing event, with its own event name and action.
     */
    public static void logShippingAddressChanged(Boolean saved) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("type", saved ? "Saved" : "New");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_cart_shipping_address_changed, "change_shipping_address", "checkout", eventData);
    }

    public static void logBoxCartViewed() {
        //Make a list of possible screens that can cause the user to navigate to the box cart screen
        List<String> expectedSources = Arrays.asList("boxes",
                "box",
                "shop_vertical",
                "discover",
                "lists", "search",
                "order",
                "addon_grid",
                "account_dashboard",
                "pdp"
        );

        // Picks the most recently visited screen among the listed names, or "unknown" when the
        // stack holds none of them.
        String source = findLastVisitedSource(expectedSources);
        //Check if addons are open
        boolean addonsOpen = false;
        // An add-on state of 1 or 2 counts as open; any other value is reported as "false".
        int addOnState = androidx.room.EnumHelpers.getAddOnState();
        if(addOnState == 1 || addOnState == 2) {
            addonsOpen = true;
        }
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("source", (source != null ? source : "N/A"));
        // The subscription type is lowercased, so getSubscriptionType must not return null.
        eventData.put("subscription_type", getSubscriptionType().toLowerCase());
        eventData.put("addons_open", (addonsOpen ? "true" : "false"));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_box_cart_viewed, "click", "box_cart", eventData);
    }

    /**
     * The type name is looked up before the product check, with a null addOnType treated as 1. A
     * null prodId then ends the call without sending anything.
     */
    public static void logAddOnAdded(Context fromContext, Integer addOnType, Integer prodId, Integer quantity, String price, String source) {
        String addOnTypeName = BoxFactorController.getAddOnTypeName(addOnType == null ? 1 : addOnType);
        if(prodId == null) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("name", (addOnTypeName != null ? addOnTypeName : "None"));
        eventData.put("product_id", String.valueOf(prodId));
        // The quantity is reported as an absolute value, and a null quantity counts as 1, so -3 is
        // sent as "3".
        eventData.put("quantity", String.valueOf(Math.abs(quantity != null ? quantity : 1)));
        eventData.put("price", price == null ? "0.00" : price);
        eventData.put("source", source);
        EventTracker.logLocalyticsEvent(R.string.localytics_event_add_ons_added, "added", "addon", eventData);
        // The same property map goes to TransportLogger under the action "AddOnAdded".
        TransportLogger.completeBranchAction(fromContext, "AddOnAdded", eventData);
    }

    public static void logAddOnRemoved(Context fromContext, Integer addOnType, Integer prodId, Integer quantity, String price, String source) {
        String addOnTypeName = BoxFactorController.getAddOnTypeName(addOnType == null ? 1 : addOnType);
        if(prodId == null) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("name", (addOnTypeName != null ? addOnTypeName : "None"));
        eventData.put("product_id", String.valueOf(prodId));
        // A null quantity defaults to -1, and Math.abs turns that into "1", so an unknown removal
        // also reports one unit.
        eventData.put("quantity", String.valueOf(Math.abs(quantity != null ? quantity : -1)));
        eventData.put("price", price == null ? "0.00" : price);
        // Unlike the added event, a null source is replaced with "N/A" here.
        eventData.put("source", (source != null ? source : "N/A"));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_add_ons_removed, "removed", "addon", eventData);
        TransportLogger.completeBranchAction(fromContext, "AddOnRemoved", eventData);
    }

    /**
     * A null addOnType is treated as 1 before the name lookup; a missing name is sent as "None".
     */
    public static void logAddOnGridViewed(Integer addOnType, String source) {
        String addOnTypeName = BoxFactorController.getAddOnTypeName(addOnType == null ? 1 : addOnType);

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("name", (addOnTypeName != null ? addOnTypeName : "None"));
        eventData.put("source", source);
        EventTracker.logLocalyticsEvent(R.string.localytics_event_add_ons_grid_viewed, "view", "addon_grid", eventData);
    }

    public static void logLearnMoreShipWithBox(String source) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("source", source);
        // Lowercased like the box-cart event, so the subscription type must be non-null.
        eventData.put("subscription_type", getSubscriptionType().toLowerCase());
        EventTracker.logLocalyticsEvent(R.string.localytics_event_learn_more_ship_with_box, "click", "swb_learn_more", eventData);
    }

    public static void logHelpSectionViewed(LoggingType helpType) {
        HashMap<String, String> eventData = new HashMap<>();
        // helpType must be non-null, because describeLoggingType switches on it.
        eventData.put("type", describeLoggingType(helpType));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_help_section_viewed, "view", "help", eventData);
    }

    public static void logSpendPointsClicked(Integer pointsBalance) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("points_balance", String.valueOf(pointsBalance != null ? pointsBalance : 0));
        // Only the event name, action and category are passed to app.api.EventTracker.trackEvent.
        app.api.EventTracker.trackEvent(R.string.localytics_event_account_spend_points_clicked, "spend_points", "account_dashboard");
    }

    public static void logUpdateProfileClicked(String vertical, Integer profilePctComplete) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("completion", String.valueOf(profilePctComplete != null ? profilePctComplete : 0));

        // vertical must be non-null; only a case-insensitive "men" picks the men event, and any
        // other value, such as "Women" or "kids", picks the women event.
        if(vertical.equalsIgnoreCase("men")) {
            app.api.EventTracker.trackEvent(R.string.localytics_event_account_update_profile_men, "update_profile_men", "account_dashboard");
        } else {
            app.api.EventTracker.trackEvent(R.string.localytics_event_account_update_profile_women, "update_profile_women", "account_dashboard");
        }
    }

    public static void logRafModalViewed() {
        //Make a list of possible screens that can cause the user navigate to the raf screen
        List<String> expectedSources = Arrays.asList(BBXSources.getSource(ReferralFragment.class),
                BBXSources.getSource(BoxDetailFragment.class)
        );
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("source", findLastVisitedSource(expectedSources));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_raf_modal_viewed, "view", "raf_modal", eventData);
    }

    public static void logRafPageViewed(Integer howMuchYouAreEarning, String source) {
        HashMap<String, String> eventData = new HashMap<>();
        // A null earnings value is reported as "0".
        eventData.put("points_earned_so_far", String.valueOf(howMuchYouAreEarning != null ? howMuchYouAreEarning : 0));
        eventData.put("source", source);
        EventTracker.logLocalyticsEvent(R.string.localytics_event_raf_page_viewed, "view", "raf_page", eventData);
    }

    public static void logRafInviteStarted(int eventTargetId) {
        //Make a list of possible screens that can cause the user navigate to the raf screen
        List<String> expectedSources = Arrays.asList(BBXSources.getSource(ReferralFragment.class),
                BBXSources.getSource(BoxDetailFragment.class)
        );

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("source", findLastVisitedSource(expectedSources));
        androidx.room.EnumHelpers.getShareTargetName(eventTargetId);
        // The share-target id is mapped to a name and sent as "ref".
        eventData.put("ref", androidx.room.EnumHelpers.getShareTargetName(eventTargetId));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_raf_invite_started, "raf_started", "raf_page", eventData);
    }

    public static void logRafInviteSent(int eventTargetId) {
        //Make a list of possible screens that can cause the user navigate to the raf screen
        List<String> expectedSources = Arrays.asList(BBXSources.getSource(ReferralFragment.class),
                BBXSources.getSource(BoxDetailFragment.class)
        );

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("source", findLastVisitedSource(expectedSources));
        androidx.room.EnumHelpers.getShareTargetName(eventTargetId);
        // Same source and share-target lookup as the invite-started event, with the
        // "raf_completed" action.
        eventData.put("ref", androidx.room.EnumHelpers.getShareTargetName(eventTargetId));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_raf_invite_sent, "raf_completed", "raf_page", eventData);
    }

    /**
     * Sends an optional first-sign-in event and the visit event, then fills a property map with
     * market, points balance and cart count. That map is handed to BirthdayCallback for two
     * profile loads.
     */
    public static void logVisitStarted(LoggingType from, boolean withMoneyBalance, boolean withCartSize) {
        Map<String, Object> points = new HashMap<>();
        EventTracker eventTrackerInstance = EventTracker.instance;
        Date now = Calendar.getInstance().getTime();

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("authentication_method", describeLoggingType(from));
        // The first-sign-in event is sent only when UserSession reports no earlier sign-in on this
        // device, and it is sent before the visit-started event.
        if(!UserSession.hasSignedInOnDevice()) {
            app.api.EventTracker.trackEvent(R.string.localytics_event_first_sign_in, "first_sign_in", "log_in");
        }
        EventTracker.logLocalyticsEvent(R.string.localytics_event_visit_started, "started", "visit", eventData);
        points.put("Market", Region.getCountryDisplayName());

        BBXUser user = UserSession.getUser();
        // PointsBalance is added only when a user is signed in and the caller asks for the
        // balance.
        if(user != null && withMoneyBalance) {
            points.put("PointsBalance", user.getPointBalance());
        }

        if(withCartSize) {
            BBXCart cart = CartManager.getCart();
            if (cart != null) {
                ArrayList<BBXCartItem> cartItems = cart.getProducts();
                if (cartItems != null) {
                    // CartCount is the number of entries in the cart's product list, not the sum
                    // of their quantities.
                    points.put("CartCount", cartItems.size());
                }
            }
        }

        // Both profile loads get callbacks wrapping the same points map, so anything one callback
        // adds is visible to the other.
        VerticalProfileCache.loadProfile("men", new BirthdayCallback(points));
        VerticalProfileCache.loadProfile("women", new BirthdayCallback(points));
    }

    public static void logUserListViewed(BBXList list) {
        // A null list sends nothing; a list with no title is reported as "None".
        if(list == null) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("listname", (list.getTitle() != null ? list.getTitle() : "None"));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_user_list_viewed, "view", "lists",  eventData);
    }

    public static void logProductAddedToCart(Context fromContext, Integer productId, String productTitle, Integer quantity, boolean isFromPdp) {
        //Make a list of possible screens that can cause the user to add an item
        List<String> expectedSources = Arrays.asList("box",
                "shop_vertical",
                "discover",
                "lists", "search",
                "order",
                "gift",
                "subscribe",
                "addon_grid"
        );
        // The source is computed before the id check, from a candidate list that also includes the
        // gift and subscribe screens.
        String source = findLastVisitedSource(expectedSources);

        // An id that IdValidator rejects ends the call with no event and no TransportLogger
        // action.
        if(!IdValidator.isValid(productId)) {
            return;
        }

        //Log event to localytics
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(productId));
        eventData.put("name", (productTitle != null ? productTitle : "None"));
        eventData.put("quantity", (quantity != null ? String.valueOf(quantity) : "None"));
        eventData.put("source", (source != null ? source : "N/A"));
        eventData.put("added_from_pdp", isFromPdp ? "true" : "false");

        //Find the last screen the user visited that is not the pdp
        int index = EventTracker.instance.screenStack.size();
        String screen = "unknown";
        do {
            --index;
            if(index < 0) {
                break;
            }
            if(!EventTracker.instance.screenStack.get(index).equals("pdp")) {
                screen = EventTracker.instance.screenStack.get(index);
                break;
            }
        } while(true);
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_added_to_cart, "add_to_cart", screen, eventData);

        //Log event to branch
        TransportLogger.completeBranchAction(fromContext,"AddedToCart", eventData);
    }

    public static void logProductRemovedFromList(Integer productId, String productTitle, BBXList list, boolean isFromPdp) {
        //Make a list of possible screens that can cause the user to remove an item
        List<String> expectedSources = Arrays.asList("box",
                "shop_vertical",
                "discover",
                "lists", "search",
                "order",
                "addon_grid"
        );
        // The candidate list here leaves out the gift and subscribe screens used by the
        // add-to-cart event.
        String source = findLastVisitedSource(expectedSources);

        if(!IdValidator.isValid(productId)) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(productId));
        eventData.put("name", (productTitle != null ? productTitle : "None"));
        // "None" is sent when either the list or its title is missing.
        eventData.put("listname", (list != null && list.getTitle() != null ? list.getTitle() : "None"));
        eventData.put("source", (source != null ? source : "N/A"));
        eventData.put("is_from_pdp", isFromPdp ? "true" : "false");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_removed_from_list, "removed", "list_product", eventData);
    }

    public static void logProductFeedbackStarted(Integer productId, String productTitle) {
        if(!IdValidator.isValid(productId)) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(productId));
        eventData.put("name", (productTitle != null ? productTitle : "None"));
        // The category is whatever screen is currently on top of the stack, or "unknown" when the
        // stack is empty.
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_feedback_started, "feedback_started", currentScreen(), eventData);
    }

    public static void logProductPurchased(Context fromContext, Integer productId, String productTitle, LoggingType productType) {
        if(!IdValidator.isValid(productId)) {
            return;
        }

        //Log to localytics
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(productId));
        eventData.put("name", (productTitle != null ? productTitle : "None"));
        // productType must be non-null, because describeLoggingType switches on it.
        eventData.put("type", describeLoggingType(productType));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_purchased, "purchased", "order", eventData);

        //Log to branch
        TransportLogger.completeBranchAction(fromContext,"ProductPurchased", eventData);
    }

    public static void logProductReviewStarted(Integer productId, String productTitle, Boolean sampleProduct) {
        if(!IdValidator.isValid(productId)) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(productId));
        eventData.put("name", (productTitle != null ? productTitle : "None"));
        // sampleProduct is unboxed, so it must be non-null; it is sent as "Yes" or "No".
        eventData.put("sampled", sampleProduct ? "Yes" : "No");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_review_started,"review_started", "pdp", eventData);
    }

    public static void logProductReviewSubmitted(Integer productId, String productTitle, Boolean withFeedback, Boolean sampleProduct) {
        if(!IdValidator.isValid(productId)) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(productId));
        eventData.put("name", (productTitle != null ? productTitle : "None"));
        eventData.put("sampled", sampleProduct ? "Yes" : "No");
        // withFeedback is unboxed like sampleProduct, so both must be non-null.
        eventData.put("with_feedback", withFeedback ? "Yes" : "No");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_review_submitted, "review_submitted", currentScreen(), eventData);
    }

    public static void logPhotoUploadStarted(String context) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("context", context);
        // The context argument is passed through as the event category.
        app.api.EventTracker.trackEvent(R.string.localytics_event_photo_upload_started, "photo_upload_started", context);
    }

    public static void logPhotoUploadCompleted(boolean addedPhoto, String context) {
        // A null context is replaced with "None" before it is used as the category.
        if(context == null) {
            context = "None";
        }
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("type", addedPhoto ? "added" : "updated");
        eventData.put("context", context);
        app.api.EventTracker.trackEvent(R.string.localytics_event_photo_upload_completed, "photo_upload_completed", context);
    }

    public static void logProductView(Context fromContext, Product product) {
        if(product == null) {
            return;
        }

        //Log event to localytics
        HashMap<String, String> eventData = new HashMap<>();
        // The id goes through String.valueOf with no fallback, unlike the brand fields below,
        // which fall back to "None".
        eventData.put("id", String.valueOf(product.getProductId()));
        eventData.put("name", (product.getTitle() != null ? product.getTitle() : "None"));
        eventData.put("brand_id", (product.getBrandId() != null ? String.valueOf(product.getBrandId()) : "None"));
        eventData.put("brand_name", (product.getBrandTitle() != null ? product.getBrandTitle() : "None"));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_viewed, "view", "pdp", eventData);

        //Log event to branch
        TransportLogger.completeBranchAction(fromContext,"ProductView", eventData);
    }

    public static void logCategoryViewed(Integer categoryId, String categoryName, LoggingType categoryType) {
        //Log to localytics
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", categoryId != null ? String.valueOf(categoryId) : "None");
        eventData.put("name", (categoryName != null ? categoryName : "None"));
        eventData.put("type", describeLoggingType(categoryType));
        // type and segment both carry the same label, and categoryType must be non-null.
        eventData.put("segment", describeLoggingType(categoryType));
        EventTracker.logLocalyticsEvent(R.string.localytics_event_category_viewed, "view", "category", eventData);
    }

    public static void logLocalyticsEvent(Integer eventNameId, String action, String category, HashMap<String, String> properties) {
        // Resolves the event name through instance.context before sendEvent's null check runs, so
        // a non-null id needs getInstance and context set first. A null id still sends the record,
        // but no Appboy custom event.
        sendEvent((eventNameId != null ? instance.context.getString(eventNameId) : null), action, category, properties);
    }

    public static void sendEvent(String localyticsEventName, String action, String category, HashMap<String, String> properties) {
        // Without a singleton the event is dropped silently.
        if(instance == null) {
           return;
        }
        // Copies the caller's properties so that the device fields added below do not change the
        // caller's map.
        HashMap eventData = new HashMap();
        eventData.putAll(properties);

        //Add in properties for the mobile api
        HashMap<String, String> properties2 = new HashMap<>();
        // SDK_INT is the numeric API level, for example "30", not the release name.
        properties2.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        properties2.put("device_model", String.valueOf(Build.MODEL));

        //Grab current carrier
        TelephonyManager tManager = (TelephonyManager)instance.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier name from the telephony service; "none" is used only when it returns null.
        String carrierName = tManager.getNetworkOperatorName();
        if(carrierName != null)
            properties2.put("carrier", carrierName);
        else
            properties2.put("carrier", "none");

        //Placeholder device identifier
        properties2.put("ios_ifa", "android");

        //Get current internet connectivity
        String reachStr = "none";
        ConnectivityManager cm = (ConnectivityManager)instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Reachability is "wifi" or "mobile" for those connection types, "other" for any other
        // connected type, and stays "none" when there is no connected active network.
        if(info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) reachStr = "wifi";
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) reachStr = "mobile";
            else reachStr = "other";
        }
        properties2.put("reachability", reachStr);

        // The device fields are merged after the caller's, so a caller key such as "carrier" is
        // overwritten by the device value.
        eventData.putAll(properties2);

        getInstance();
        // The record has thirteen positional fields: epoch seconds, a fixed marker, boxes cache,
        // purchase count, platform, app version, category, action, properties JSON, three empty
        // fields and a random number. Each index keeps its meaning only if this order is kept.
        ArrayList<String> components = new ArrayList<>(13);
        // Milliseconds divided by 1000 give whole seconds, so 1234567890123 becomes "1234567890".
        components.add(0, String.valueOf(System.currentTimeMillis() / 1000));
        components.add(1, "FIXME");
        components.add(2, UserSession.getBoxesCache());
        components.add(3, String.valueOf(UserSession.getPurchasesCount()));
        components.add(4, "android");

        // Stays "none" if the package lookup fails.
        String versionName = "none";
        try {
            PackageManager pm = instance.context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(instance.context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch ( PackageManager.NameNotFoundException ignored ){
        }
        components.add(5, versionName);
        components.add(6, category);
        components.add(7, action);
        // The whole JSON text is lowercased, keys and values alike, so "Saved" is sent as "saved"
        // and "device_model" values lose their case.
        components.add(8, (new JSONObject(eventData)).toString().toLowerCase());
        components.add(9, "");
        components.add(10, "");
        components.add(11, "");
        // Math.random is below 1, so the value runs from 0 to 999999999, which fits in an int.
        components.add(12, String.valueOf((int) (Math.random() * 1000000000)));

        //Call send event on mobile api
        String logEvent = joinScreenPath(components);
        // joinScreenPath returns null only when decoding the separator fails; the record is then
        // skipped, but the Appboy event below is still logged.
        if(logEvent != null) {
            // The request is queued without waiting; success and failure are both ignored, so a
            // failed send is not retried.
            instance.eventApi.logEvent(logEvent).enqueue(new ApiCallback<Object>() {
                @Override
                public void success(Object o, Response response) {
                }

                @Override
                public void failure(ApiError error) {
                }
            });
        }

        //Add the country code
        properties.put("Country Code", Region.getCountryCode());

        //Log the custom event to Appboy
        if(localyticsEventName != null) {
            // The custom event carries only the resolved name; the properties map is not attached.
            BrazeInitializer.INSTANCE.getAppboyInstance().logCustomEvent(localyticsEventName, null);
        }
    }

    // Tracker

    public void parseUtmParams(String insightsUri) {
        if(insightsUri == null) {
            return;
        }

        // With a null URI the previous map is kept. Otherwise the map holds this link's utm_
        // parameters, which checkout attaches to the purchase events.
        utmParams = new HashMap<>();
        try {
            Uri data = Uri.parse(insightsUri);
            if (data == null) {
                return;
            }

            // Only keys that start with the lowercase prefix "utm_" are kept. For
            // "?utm_source=mail&ref=x" the map becomes {utm_source=mail}. Uri.getQueryParameter
            // returns the decoded first value of a repeated key.
            for (String param : data.getQueryParameterNames()) {
                if (param.startsWith("utm_")) {
                    String name = param;
                    String value = data.getQueryParameter(param);
                    utmParams.put(name, value);
                }
            }
        } catch (NullPointerException ignored) {
        } catch(UnsupportedOperationException ignored) {
        } catch(Exception ignored) {
        }

    }

    // Helpers

    public static String describeLoggingType(LoggingType loggingType) {
        // Switching on a null value throws a NullPointerException, so callers must pass a
        // constant. The default returns "N/A" only for constants that have no case here.
        switch(loggingType) {
            case LoggingTypeCategoryTypeBrand:
                return "Brand";
            case LoggingTypeCategoryTypeCategory:
                return "Category";
            case LoggingTypeVisitStartedTypeSignIn:
                return "Sign In";
            case LoggingTypeVisitStartedTypeSignUp:
                return "Sign Up";
            case LoggingTypeVisitStartedTypeAutoSignIn:
                return "Auto Sign In";
            case LoggingTypeHelpTypeFAQ:
                return "Faq";
            case LoggingTypeHelpTypePrivacyPolicy:
                return "Privacy";
            case LoggingTypeHelpTypeTermsAndConditions:
                return "Terms";
            case LoggingTypeContentTypeArticle:
                return "Article";
            case LoggingTypeContentTypeSlideShow:
                return "Slideshow";
            case LoggingTypeContentTypeVideo:
                return "Video";
            case LoggingTypeProductTypeFullSize:
                return "Full Size";
            case LoggingTypeProductTypeGiftSub:
                return "Gift Sub";
            case LoggingTypeProductTypeSelfSub:
                return "Self Sub";
            case LoggingTypeProductTypeOther:
                return "Other";
            case LoggingTypeOrderTypeBox:
                return "Box";
            case LoggingTypeOrderTypeAddOn:
                return "Shop AddOn";
            case LoggingTypeOrderTypeShop:
                return "Shop";
            default:
                return "N/A";
        }
    }


    public static String currentScreen() {
        // Returns the newest entry, or "unknown" for an empty stack; this needs a non-null
        // instance.
        if(EventTracker.instance.screenStack.size() == 0) {
            return "unknown";
        } else {
            return EventTracker.instance.screenStack.get(EventTracker.instance.screenStack.size()-1);
        }
    }

    public static String findLastVisitedSource(List<String> sourceList) {
        // Scans the stack from newest to oldest and returns the first entry equal to any
        // candidate, so recency decides, not list order. For the stack [box, search, pdp] and
        // candidates [box, search] the result is "search".
        for(int index = EventTracker.instance.screenStack.size()-1; index >= 0; --index) {
            for (String tmpSource : sourceList) {
                // equals is called on each candidate, so the candidate list must not contain null.
                if(tmpSource.equals(EventTracker.instance.screenStack.get(index))) {
                    return EventTracker.instance.screenStack.get(index);
                }
            }
        }
        // Returned when no stack entry matches, so callers' "N/A" fallbacks never see null from
        // here.
        return "unknown";
    }

    public static String joinScreenPath(ArrayList<String> list) {
        try {
            String result = "";
            // The field separator is decoded from a percent escape; UTF-8 is always supported, so
            // the catch below does not trigger in practice.
            String separator = URLDecoder.decode("%01", "UTF-8");
            for(int i = 0; i < list.size(); ++i) {
                result = StringUtils.concat(result, list.get(i));
                // The separator goes between elements but not after the last one, so [a, b, c]
                // joins as a, separator, b, separator, c, and an empty list gives "".
                if(i < list.size()-1) {
                    result = StringUtils.concat(result, separator);
                }
            }
            return result;
        } catch (UnsupportedEncodingException ignored) { return null; }
    }

    public static String getSubscriptionType() {
        BBXUser user = UserSession.getUser();
        if(user != null) {
            // The signed-in session user's active subscription type; with no session user the
            // result is SUB_TYPE_NONE.
            return user.getActiveSubType();
        } else {
            return BBXUser.SUB_TYPE_NONE;
        }
    }

    public static void putNonEmptyProperty(String val, int key, Map props) {
        // The property key comes from a string resource. The entry is skipped when the key or the
        // value is null or empty, so a blank first name adds nothing.
        String localyticsKey = DimensionUtils.getString(key);
        if(localyticsKey != null && localyticsKey.length() > 0 && val != null && val.length() > 0) {
            props.put(localyticsKey, val);
        }
    }

    // Getter

    /** The event-log URL, on the host of the api.base.url setting when it is set. */
    static String logHost(String url) {
        String base = System.getProperty("api.base.url");
        return base == null ? url : url.replace("http://event.api.sampleshop.example/", base);
    }

    public static EventTracker getInstance() {
        // Created only on the first call; every later call returns the same instance.
        if(instance == null) {
            instance = new EventTracker();
            // Region ordinal 1 and ordinal 2 each select their own log path and every other
            // ordinal uses the default path, so reordering the Region constants changes which
            // endpoint is used.
            int eventOrdinal = Region.country.ordinal();
            instance.eventApi = new Retrofit.Builder()
                    .baseUrl(logHost(eventOrdinal != 1
                            ? (eventOrdinal != 2 ? "http://event.api.sampleshop.example/log/mobile/"
                            : "http://event.api.sampleshop.example/log/gb_mobile/")
                            : "http://event.api.sampleshop.example/log/es_mobile/"))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(ApiFactory.createHttpClientBuilder().build())
                    .build().create(LoggingApi.class);

            // The same ordinal-based choice, applied to the orders endpoints.
            int orderOrdinal = Region.country.ordinal();
            instance.orderApi = new Retrofit.Builder()
                    .baseUrl(logHost(orderOrdinal != 1
                            ? (orderOrdinal != 2 ? "http://event.api.sampleshop.example/log/mobileorders/"
                            : "http://event.api.sampleshop.example/log/gb_mobileorders/")
                            : "http://event.api.sampleshop.example/log/es_mobileorders/"))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(ApiFactory.createHttpClientBuilder().build())
                    .build().create(LoggingApi.class);

            instance.analytics = instance.logger = instance.eventLogger = new CheckoutEventLogger();
            instance.screenStack = new ArrayList<>();
            instance.utmParams = new HashMap<>();
            // Both stores are opened from BBXApplication.instance, which must already exist when
            // the tracker is first created.
            instance.sessionStore = BBXApplication.instance.getSharedPreferences("event.tracker.session", Context.MODE_PRIVATE);
            instance.preferenceStore = BBXApplication.instance.getSharedPreferences("event.tracker.preferences", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static void identifyUser(BBXUser user, Map analyticsProperties) {
        // A null user sends nothing. Most profile values below are read from
        // UserSession.getUser(), not from this argument, so the two should be the same user.
        if(user == null) {
            return;
        }
        HashMap<String, Object> eventProps = new HashMap<>();

        //Check if the user allows private information logging
        boolean shouldIgnoreAnonymousId = false;
        // shouldIgnoreAnonymousId stays false only when the config exists and explicitly allows
        // private information logging; a missing config or a null flag makes it true. Its inverse
        // is sent later as "Location Allowed".
        BBXConfig config = ConfigManager.getConfig();
        if(config != null && config.getAllowsPrivateInformationLogging() != null) {
            shouldIgnoreAnonymousId = !config.getAllowsPrivateInformationLogging();
        } else {
            shouldIgnoreAnonymousId = true;
        }

        BrazeInitializer analytics = BrazeInitializer.INSTANCE;

        //Identify the user with Appboy via the external id
        String externalId = user.getExternalId();
        Appboy appboy = analytics.getAppboyInstance();
        // The Appboy user is switched only when Appboy is enabled; the email is still set on
        // whichever current user Appboy returns.
        if(!Appboy.isDisabled()) {
            appboy.changeUser(externalId);
        }

        //Set the email address of the Appboy user
        String email = user.getEmail();
        AppboyUser currentUser = analytics.getAppboyInstance().getCurrentUser();
        if(currentUser != null) {
            currentUser.setEmail(email);
        }

        //Subscribe to in-app message events
        BBXApplication application = BBXApplication.instance;
        // Marks the Braze initializer as initialized; the in-app message subscription below runs
        // on every identify call.
        if(!analytics.initialized) {
            analytics.initialized = true;
        }
        AppboyInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(application);

        //Save the user's external id
        instance.sessionStore.edit().putString("user.external.id", user.getExternalId()).apply();

        //Send the last visit date
        eventProps.put(DimensionUtils.getString(R.string.localytics_property_last_visit), new Date());

        //Send the number of subscriptions the user has
        eventProps.put(DimensionUtils.getString(R.string.localytics_property_subscription_count), user.getSubscriptions().size());

        //Send props with non-empty string values
        putNonEmptyProperty(user.getEmail(), R.string.localytics_property_email, eventProps);
        putNonEmptyProperty(user.getFirstName(), R.string.localytics_property_first_name, eventProps);
        putNonEmptyProperty(user.getLastName(), R.string.localytics_property_last_name, eventProps);


        //Send all the other props
        eventProps.put("Market", Region.getCountryDisplayName());
        eventProps.put("Location Allowed", !shouldIgnoreAnonymousId);

        String addOnEligibilityType = BBXUser.SUB_TYPE_NONE;
        BBXUser user1 = UserSession.getUser();
        if(user1 != null) {
            // Eligibility for both verticals gives SUB_TYPE_BOTH, then men alone, then women
            // alone; with no session user or no eligibility it stays SUB_TYPE_NONE.
            if(user1.getIsEligibleAddOnsMen() && user1.getIsEligibleAddOnsWomen()) {
                addOnEligibilityType = BBXUser.SUB_TYPE_BOTH;
            } else if(user1.getIsEligibleAddOnsMen()) {
                addOnEligibilityType = BBXUser.SUB_TYPE_MEN;
            } else if(user1.getIsEligibleAddOnsWomen()) {
                addOnEligibilityType = BBXUser.SUB_TYPE_WOMEN;
            }
        }
        putNonEmptyProperty(addOnEligibilityType, R.string.localytics_property_add_ons_eligibility_type, eventProps);

        //Send the broad level subscription
        putNonEmptyProperty(EventTracker.getSubscriptionType(), R.string.localytics_property_subscription_type, eventProps);

        //Send the finer details regarding subscriptions
        String value = BBXUser.SUB_TYPE_NONE;
        BBXUser user2 = UserSession.getUser();
        if ((user2 != null)) {
            value = user2.getActiveSelfSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_subscription_self_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user3 = UserSession.getUser();
        if (user3 != null) {
            value = user3.getActiveGiftSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_subscription_gift_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user4 = UserSession.getUser();
        if (user4 != null) {
            value = user4.getActiveCompSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_subscription_comp_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user5 = UserSession.getUser();
        // Membership type is SUB_TYPE_WOMEN only for an active women select subscriber; otherwise
        // it is SUB_TYPE_NONE.
        if (user5 != null && (user5.getIsActiveWomenSelectSubscriber())) {
            value = BBXUser.SUB_TYPE_WOMEN;
        }
        putNonEmptyProperty(value, R.string.localytics_property_subscription_membership_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user6 = UserSession.getUser();
        if (user6 != null) {
            value = user6.getPastSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_past_subscription_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user7 = UserSession.getUser();
        if (user7 != null) {
            value = user7.getPastSelfSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_past_subscription_self_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user8 = UserSession.getUser();
        if (user8 != null) {
            value = user8.getPastGiftSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_past_subscription_gift_type, eventProps);
        value = BBXUser.SUB_TYPE_NONE;
        BBXUser user9 = UserSession.getUser();
        if (user9 != null) {
            value = user9.getPastCompSubType();
        }
        putNonEmptyProperty(value, R.string.localytics_property_past_subscription_comp_type, eventProps);

        //Send the ace status
        boolean isVip = user.getVip();
        String ace = DimensionUtils.getString(R.string.localytics_property_is_ace);
        //Dont send empty values
        if(ace != null && ace.length() > 0) {
            eventProps.put(ace, isVip);
        }

        String city = null;
        String region = null;
        String postCode = null;

        //Prefer a women's subscription shipping address, otherwise use the first one found
        Integer shippingId = null;
        BBXUserAddress shipping = null;
        if(AddressBookHolder.addressBook != null) {
            if(AddressBookHolder.addressBook.getSubscriptionShippingIds() != null) {
                // Takes the first address id found, and any later item for which
                // ChallengeLauncher.isWomen returns true overrides it. Items (men 5, women 7,
                // women 9) give 9, and (men 5, men 6) give 5. Items with a null address id are
                // ignored.
                for (BBXUserAddressVerticalItem item : AddressBookHolder.addressBook.getSubscriptionShippingIds()) {
                    if(item.getAddressId() != null && (shippingId == null || ChallengeLauncher.isWomen(item.getVerticalCode())))
                        shippingId = item.getAddressId();
                }
            }

            shipping = AddressBookHolder.addressBook.getAddress(shippingId);
        }

        // City, state and postcode come from the chosen address; with none they stay null and are
        // skipped below.
        if(shipping != null) {
            city = shipping.getCity();
            region = shipping.getState();
            postCode = shipping.getPostcode();
        }

        //Send props with non-empty string values
        putNonEmptyProperty(city, R.string.localytics_property_city, eventProps);
        putNonEmptyProperty(region, R.string.localytics_property_region, eventProps);
        putNonEmptyProperty(postCode, R.string.localytics_property_postcode, eventProps);

        // User attributes
        AppboyUser attr = analytics.getAppboyInstance().getCurrentUser();
        if(attr != null) {
            // Dispatches on the value's type. Integer, String, Long, Boolean, Float and Double
            // values are set as custom attributes, and any other type, such as the last-visit
            // Date, is skipped. Failures for Long and Double are caught and logged as warnings.
            for(Object key : eventProps.keySet()) {
                Object val = eventProps.get(key);
                if(val instanceof Integer) {
                    attr.setCustomUserAttribute((String)key, (int)(Integer)val);
                } else if(val instanceof String) {
                    attr.setCustomUserAttribute((String)key, (String)val);
                } else if(val instanceof Long) {
                    String attrKey = (String)key;
                    long longValue = (Long)val;
                    try {
                        attr.setCustomUserAttribute(attrKey, longValue);
                    } catch(Exception e) {
                        Log.w("AppboyUser", "Failed to set custom long attribute " + attrKey + ".", e);
                    }
                } else if(val instanceof Boolean) {
                    attr.setCustomUserAttribute((String)key, (boolean)(Boolean)val);
                } else if(val instanceof Float) {
                    attr.setCustomUserAttribute((String)key, (float)(Float)val);
                } else if(val instanceof Double) {
                    String attrKey = (String)key;
                    double doubleValue = (Double)val;
                    try {
                        attr.setCustomUserAttribute(attrKey, doubleValue);
                    } catch(Exception e) {
                        Log.w("AppboyUser", "Failed to set custom double attribute " + attrKey + ".", e);
                    }
                }
            }
        }

    }

    /**
     * Grouped by name prefix into category, visit, help, content, product and order kinds;
     * describeLoggingType maps each constant to the label sent in events.
     */
    public enum LoggingType {
        LoggingTypeCategoryTypeBrand,
        LoggingTypeCategoryTypeCategory,
        LoggingTypeVisitStartedTypeSignIn,
        LoggingTypeVisitStartedTypeSignUp,
        LoggingTypeVisitStartedTypeAutoSignIn,
        LoggingTypeHelpTypeFAQ,
        LoggingTypeHelpTypePrivacyPolicy,
        LoggingTypeHelpTypeTermsAndConditions,
        LoggingTypeContentTypeArticle,
        LoggingTypeContentTypeSlideShow,
        LoggingTypeContentTypeVideo,
        LoggingTypeProductTypeFullSize,
        LoggingTypeProductTypeGiftSub,
        LoggingTypeProductTypeSelfSub,
        LoggingTypeProductTypeOther,
        LoggingTypeOrderTypeShop,
        LoggingTypeOrderTypeBox,
        LoggingTypeOrderTypeAddOn,
    }
}
