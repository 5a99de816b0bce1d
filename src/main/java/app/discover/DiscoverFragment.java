/*
 * Shows a paged feed of products, articles, videos, messages and an optional holiday banner in a
 * list, fetched through FeedApi, and logs analytics for feed loads and row taps. onCreate calls
 * loadFeed. Its callback refills the shared feedItems list that backs FeedAdapter and caches that
 * list in SharedPreferences. If the request fails, the callback restores the cached list instead.
 * Reaching the end of the list in onScroll asks for a larger page, and pull-to-refresh runs
 * loadFeed again. onScroll checks the isLoadingMore and isRefreshing flags so it does not start a
 * page while either is set. Taps route to a product screen, a content screen or a deep link,
 * depending on the item kind.
 */
package app.discover;

import network.ApiError;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.apis.FeedApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.wrappers.BBXFeedItemCollection;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.api.BrazeInitializer;
import app.api.CalendarFactory;
import app.api.CalendarReset;
import app.api.DateMillisUtils;
import app.api.DeepLinkRouter;
import app.api.PromoSchedule;
import app.helpers.ChallengeLauncher;
import reporting.ErrorReporter;
import app.shop.ProductFragment;
import validation.IdValidator;
import app.ui.BaseActivity;

/**
 * A list fragment that is also its own scroll listener. onResume installs it on the ListView, so
 * onScroll only drives paging once the fragment has resumed.
 */
public class DiscoverFragment extends FeedItemBinder implements AbsListView.OnScrollListener {
    public RelativeLayout rootLayout;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Spinner row for page loads. It starts hidden in onCreateView, and onScroll shows it when a
     * page request is sent.
     */
    public RelativeLayout loadingView;
    /**
     * Built once in onCreate. Both the first load and every page request go through it.
     */
    public FeedApi feedApi;

    /**
     * The adapter wraps this exact list instance. The code mutates it in place with clear, add and
     * addAll and then calls notifyDataSetChanged. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    public ArrayList<BBXFeedItem> feedItems;
    public FeedAdapter adapter;
    /**
     * Its isPromoActive result decides whether a holiday banner row is put at the top of the feed.
     */
    public PromoSchedule holidayChecker;

    /**
     * Step added to the current item count for each scroll-triggered request. With 20 items
     * loaded, the next request asks for 30.
     */
    public final Integer pageSize = 10;
    /**
     * Item count asked for by loadFeed, both on first load and on pull-to-refresh.
     */
    public final Integer feedLimit = 20;
    /**
     * Set by onScroll just before a page request. While it is true, onScroll starts no further
     * page.
     */
    public boolean isLoadingMore = false;
    /**
     * True from a pull-to-refresh until either loadFeed callback path clears it. onScroll refuses
     * to page while it is set.
     */
    public boolean isRefreshing = false;
    /**
     * List position where the holiday banner row is inserted, so the banner heads the feed.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must exist before the adapter wraps it. The adapter reads and displays this
        // same instance from then on.
        feedItems = new ArrayList<>();
        holidayChecker = new PromoSchedule();
        adapter = new FeedAdapter(feedItems);
        setListAdapter(adapter);

        // feedApi has to be built before loadFeed, because loadFeed enqueues its request on it.
        feedApi = ApiFactory.createRetrofit().create(FeedApi.class);

        // Runs once per fragment creation, not once per view creation. When the view is rebuilt,
        // the list already loaded is shown without a new fetch.
        loadFeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflate call does not attach the view (attachToRoot is false), because the fragment
        // framework adds the returned view to the container itself.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_list_loader, container, false);
        refreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(R.id.refreshLayout);
        loadingView = (RelativeLayout) rootLayout.findViewById(R.id.spinner_loading_view);
        // Hidden until onScroll starts a page load.
        loadingView.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the reload so that onScroll will not start a page request while the
                // refresh is in flight. Both callback paths in loadFeed clear it again.
                isRefreshing = true;
                loadFeed();
            }
        });

        return rootLayout;
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {

        // The adapter returns the element at this position of feedItems, so the row and the item
        // always correspond.
        BBXFeedItem item = ((FeedAdapter)getListAdapter()).getItem(position);

        // Products open a product screen. Articles and videos open their content URL. Every other
        // kind, including messages, is routed as a deep link.
        if (item.isProduct()) {

            Integer id_ = item.getIdentifier();
            String name = item.getName();
            // Only a product whose id passes IdValidator is logged to analytics. The navigation
            // below runs whether or not the id is valid.
            boolean valid = IdValidator.isValid(id_);
            if (valid) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("id", String.valueOf(id_));
                // Analytics values cannot be null here, so a missing name is sent as the text
                // "None". The same fallback is used for every field in the other branches.
                data.put("name", name!=null?name:"None");
                data.put("type", "Product");
                EventTracker.logLocalyticsEvent(R.string.localytics_event_discover_product_clicked, "feed_item_clicked", "discover", data);

                BrazeInitializer.INSTANCE.getAppboyInstance().logCustomEvent("Discover Item Clicked", null);
            }

            // Pushes a product screen for the item's id, then sets the toolbar to the product
            // name.
            this.getNavigationActivity().pushPrimaryFragment(ProductFragment.newInstanceById(item.getIdentifier(), false));
            this.getNavigationActivity().updateToolbarTitle(item.getName());

        }
        else if (item.isArticle() || item.isVideo()) {
            // An item reaching this branch is an article or a video, so exactly one of the two
            // logging types is chosen.
            EventTracker.LoggingType type = null;
            if (item.isArticle()) {
                type = EventTracker.LoggingType.LoggingTypeContentTypeArticle;
            } else {
                type = EventTracker.LoggingType.LoggingTypeContentTypeVideo;
            }
            Integer id_ = item.getIdentifier();
            String title = item.getTitle();
            String link = item.getContentURLString();
            HashMap<String, String> data = new HashMap<String, String>();
            // The id is boxed and may be null, so it is checked before String.valueOf would turn
            // it into the text "null".
            data.put("id", id_!=null?String.valueOf(id_):"None");
            data.put("type", EventTracker.describeLoggingType(type));
            data.put("title", title!=null?title:"None");
            data.put("link", link!=null?link:"None");

            EventTracker.logLocalyticsEvent(R.string.localytics_event_discover_content_clicked, "feed_item_clicked", "discover", data);
            BrazeInitializer.INSTANCE.getAppboyInstance().logCustomEvent("Discover Item Clicked", null);

            // Besides the shared "Discover Item Clicked" event, articles and videos each log their
            // own viewed event. The default case only covers enum values that cannot reach this
            // branch.
            switch (type) {
                case LoggingTypeContentTypeArticle:
                    BrazeInitializer.INSTANCE.getAppboyInstance().logCustomEvent("Discover Article Viewed", null);
                    break;
                case LoggingTypeContentTypeVideo:
                    BrazeInitializer.INSTANCE.getAppboyInstance().logCustomEvent("Discover Video Viewed", null);
                    break;
                default:
                    break;
            }

            // Opens the item's content URL as a titled primary screen, then shows the item title
            // in the toolbar.
            this.getNavigationActivity().pushPrimaryTitled(item.getContentURLString());
            this.getNavigationActivity().updateToolbarTitle(item.getTitle());

        }
        else {
            // Every item that is neither a product, an article nor a video ends up here. It is
            // logged as a "Message" with its body and link.
            Integer id_ = item.getIdentifier();
            String title = item.getTitle();
            String body = item.getText();
            String link = item.getLinkUrl();
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("id", id_!=null?String.valueOf(id_):"None");
            data.put("type", "Message");
            data.put("title", title!=null?title:"None");
            data.put("body", body!=null?body:"None");
            data.put("link", link!=null?link:"None");

            EventTracker.logLocalyticsEvent(R.string.localytics_event_discover_message_clicked, "feed_item_clicked", "discover", data);
            BrazeInitializer.INSTANCE.getAppboyInstance().logCustomEvent("Discover Item Clicked", null);

            // The cast assumes the host activity is a NavigationActivity. Any other host throws
            // ClassCastException here.
            NavigationActivity activity = (NavigationActivity) getActivity();
            // Hands the item's link URL to DeepLinkRouter with both flags false. The router
            // decides where the URL leads.
            DeepLinkRouter.navigateToDeepLink(activity, item.getLinkUrl(), Boolean.FALSE, Boolean.FALSE);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        final FragmentActivity activity = getActivity();
        // Pairs with the registration in onResume, so in-app messages are only attached to the
        // activity while this fragment is resumed.
        AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Installed on every resume, so paging through onScroll only happens while the fragment is
        // visible.
        getListView().setOnScrollListener(this);
        getListView().setDrawSelectorOnTop(true);
        // The list uses handleVolumeKey's result as its answer for each touch. When that result is
        // true, the touch is consumed and the list does not scroll or handle clicks for it.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getNavigationActivity().handleVolumeKey(event.getAction());
            }
        });

        ((FeedAdapter)getListAdapter()).notifyDataSetChanged();

        // Runs after the adapter refresh, which redraws rows.
        getNavigationActivity().refreshNotificationDot();

        final FragmentActivity activity = getActivity();
        // Registers in-app messages with the current activity. onPause undoes this.
        AppboyInAppMessageManager.getInstance().registerInAppMessageManager(activity);
    }

    /**
     * Required by OnScrollListener. Paging only needs onScroll, so this is left empty.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Pages only on the fragment's own list (android.R.id.list) and only when the last visible
        // row is the last row. For example, firstVisibleItem 15 plus visibleItemCount 5 equals a
        // totalItemCount of 20. It also requires that no page load or refresh is running and that
        // at most 100 items are held, so the largest request asks for 110.
        if (view.getId() == android.R.id.list && (firstVisibleItem + visibleItemCount) == totalItemCount && !isLoadingMore && feedItems.size() <= 100 && !isRefreshing) {

            // The request asks for the whole feed up to the new size, not just the next slice.
            // With 20 items, skip is 20, limit is 10 and tempLimit is 30.
            int skip = feedItems.size();
            int limit = pageSize;
            int tempLimit = skip + limit;

            // FeedCallback receives the fragment and the requested size, and it handles the page
            // response.
            BBXCallback<BBXFeedItemCollection> c = new FeedCallback(DiscoverFragment.this, tempLimit);
            // Set before the request is queued, so scroll events arriving meanwhile do not start a
            // second request.
            isLoadingMore = true;
            // Uses the same tag as loadFeed, so the cancelCallbacksByTag calls in loadFeed's
            // callback also reach a pending page request.
            c.setTag("discover.fragment.get.feed");
            ApiFactory.registerCallback(c);

            // Shows the bottom spinner while the page request is pending.
            loadingView.setVisibility(View.VISIBLE);

            feedApi.getDiscoverFeed(tempLimit).enqueue(c);

        }
    }

    /**
     * Requests the first feedLimit items. On success, its callback replaces the list. On failure,
     * it falls back to the cached copy or shows an error. Either way, the loading screen opened at
     * the end of this method is finished.
     */
    public final void loadFeed() {

        BBXCallback<BBXFeedItemCollection> callback = new BBXCallback<BBXFeedItemCollection>() {

            @Override
            public void success(BBXFeedItemCollection collection, retrofit2.Response response) {
                // An exception thrown while handling the response is reported, and the loading
                // screen is still finished, so the UI is not left on the loading state.
                try{
                    handleFeedLoaded(collection);
                }catch (Exception e){
                    ErrorReporter.getInstance().recordException(e);
                    e.printStackTrace();
                    if(getNavigationActivity() != null) {
                        try {
                            getNavigationActivity().finishOrDefer();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }

            private void handleFeedLoaded(BBXFeedItemCollection collection) {

                // Cleared before any early return, so pull-to-refresh and paging work again even
                // when the response is discarded.
                isRefreshing = false;

                // Finishes the loading screen opened by showPrimaryScreen in loadFeed. It runs
                // before the cancel check, so it happens even for a cancelled callback.
                if(getNavigationActivity() != null) {
                    getNavigationActivity().finishOrDefer();
                }

                // A cancelled callback or a null body leaves the current list untouched.
                if (isCancelled() || collection == null) {
                    return;
                }

                // Tracks the server items from the collection, not feedItems, so the holiday row
                // added below is not part of the logged ids.
                DiscoverFragment.this.trackFeedLoaded(collection);

                // The list is replaced, not merged. A refresh drops any pages added by scrolling
                // and goes back to feedLimit items plus the banner.
                feedItems.clear();

                if (holidayChecker.isPromoActive()) {
                    BBXFeedItem itemHoliday = null;
                    for (BBXFeedItem item : feedItems) {
                        if (item.getType().equals("holiday")) {
                            itemHoliday = item;
                        }
                    }
                    if (itemHoliday != null) {
                        feedItems.remove(itemHoliday);
                    }

                    // A fresh banner row goes in at DEFAULT_INDEX (0) ahead of the fetched items.
                    // There is at most one banner per load.
                    itemHoliday = new BBXFeedItem("holiday");
                    feedItems.add(DEFAULT_INDEX, itemHoliday);
                }
                // A null item list makes addAll throw a NullPointerException, which is caught by
                // the try in success.
                feedItems.addAll(collection.getItems());

                adapter.notifyDataSetChanged();

                // Asks ApiFactory to cancel every callback registered under this tag, such as a
                // page request still pending from onScroll.
                ApiFactory.cancelCallbacksByTag("discover.fragment.get.feed");

                // Caches the list that was just shown, holiday row included, for the failure path
                // to restore.
                DiscoverFragment.this.saveFeedToPrefs();
                initHolidayCalendar();

            }

            @Override
            public void failure(ApiError error) {

                // Finishes the loading screen first, matching the success path, so the UI leaves
                // the loading state whatever follows.
                if(getNavigationActivity() != null){
                    getNavigationActivity().finishOrDefer();
                }

                isRefreshing = false;

                // A cancelled callback neither restores the cache nor shows an error.
                if (isCancelled())  {
                    return;
                }

                if (error != null) {
                    error.printStackTrace();
                }

                // The cache is stored per user session key. A null key or a detached fragment
                // leaves json_array null, which leads to the error dialog.
                String sp_str_key = UserSession.getPreferencesKey();
                Set<String> json_array = null;

                if (sp_str_key != null && getActivity() != null) {
                    // Uses the same preferences file and key that saveFeedToPrefs writes.
                    json_array = getActivity().getApplicationContext().getSharedPreferences(sp_str_key, Context.MODE_PRIVATE).getStringSet("discover.fragment.feed.items", null);
                }
                if (json_array != null) {
                    ArrayList<BBXFeedItem> items = new ArrayList<>();
                    Gson gson = new Gson();
                    // Each cached string holds one item serialized by Gson. Because it was saved
                    // as a set, the restored order follows the set's iteration order, not the
                    // order in which the items were saved.
                    for (String json : json_array) {
                        BBXFeedItem item = gson.fromJson(json, BBXFeedItem.class);
                        items.add(item);
                    }

                    // Cached items replace whatever feedItems already holds.
                    feedItems.clear();
                    feedItems.addAll(items);
                    // Cached data can already hold a banner row saved by saveFeedToPrefs. Any such
                    // row is dropped before a fresh one is inserted at index 0, so only one banner
                    // shows.
                    if (holidayChecker.isPromoActive()) {
                        BBXFeedItem itemHoliday = null;
                        for (BBXFeedItem item : feedItems) {
                            if (item.getType().equals("holiday")) {
                                itemHoliday = item;
                            }
                        }
                        if (itemHoliday != null) {
                            feedItems.remove(itemHoliday);
                        }
                        itemHoliday = new BBXFeedItem("holiday");
                        feedItems.add(DEFAULT_INDEX, itemHoliday);
                    }

                    adapter.notifyDataSetChanged();
                    initHolidayCalendar();
                }
                else {
                    // Shown only when there is no cached feed to fall back on.
                    showError(R.string.general_error_title, R.string.discover_initial_load_error_body);
                }

                ApiFactory.cancelCallbacksByTag("discover.fragment.get.feed");

            }

        };
        // The tag is set before registering, so a later cancelCallbacksByTag with this tag can
        // find the callback.
        callback.setTag("discover.fragment.get.feed");
        ApiFactory.registerCallback(callback);

        // Opens the loading screen that both callback paths later finish through finishOrDefer.
        getNavigationActivity().showPrimaryScreen(getResources().getString(R.string.feed_loading_subtitle));

        feedApi.getDiscoverFeed(feedLimit).enqueue(callback);

    }

    /**
     * Folds a batch into feedItems. An empty list simply takes the whole batch. Otherwise each
     * item that matches an existing one by BBXFeedItem.equals replaces it at the same position,
     * and other items are appended. For example, [A, B] merged with [B', C] gives [A, B', C].
     */
    public void mergeFeedItems(ArrayList<BBXFeedItem> items) {
        if (feedItems.size() == 0) {
            feedItems.addAll(items);
        } else {
            // Replace items already in the feed in place, append new ones
            for (BBXFeedItem item : items) {
                int index = feedItems.indexOf(item);
                if (index != -1) {
                    feedItems.remove(index);
                    feedItems.add(index, item);
                    continue;
                }
                feedItems.add(item);
            }
        }
        // Adds a banner row on top when the promotion is active and the first row is not already a
        // HOLIDAY_BANNER cell. The isEmpty check keeps get(0) from throwing on an empty list.
        if (!feedItems.isEmpty() && holidayChecker.isPromoActive() && !feedItems.get(0).getCellType().equals(BBXFeedItem.CellType.HOLIDAY_BANNER)) {
            feedItems.add(0, new BBXFeedItem("holiday"));
        }
    }

    /**
     * Serializes feedItems to JSON strings and stores them under the session preferences key. It
     * returns the result of commit, and returns false when the fragment is detached or there is
     * nothing to save.
     */
    public boolean saveFeedToPrefs() {

        boolean success = false;
        if (getActivity() != null && feedItems != null && !feedItems.isEmpty()) {
            String sPrefKey = UserSession.getPreferencesKey();

            Gson gson = new Gson();
            // A set keeps no order, and items whose JSON is identical are stored once.
            Set<String> json_array = new HashSet<String>();
            for (BBXFeedItem item : feedItems) {
                String json = gson.toJson(item);
                json_array.add(json);
            }
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded.
            success = getActivity().getApplicationContext().getSharedPreferences(sPrefKey, Context.MODE_PRIVATE).
                    edit().
                    putStringSet("discover.fragment.feed.items", json_array).
                    commit();
        }

        return success;
    }

    /**
     * Builds comma-joined id lists per item kind for one analytics event. For products with ids 5
     * and 9 and a message with id 3, product_ids is "5,9", message_ids is "3" and content_ids is
     * "". Every kind other than product or message counts as content.
     */
    public void trackFeedLoaded(BBXFeedItemCollection items) {
        String productIds = "", messageIds = "", contentIds = "";

        for (BBXFeedItem item : items.getItems()) {

            if (item.isProduct()) {
                // A comma is added only when the list already has an entry, so there is no leading
                // separator.
                if (productIds.length() > 0) {
                    productIds += ",";
                }
                // String concatenation turns a null identifier into the text "null".
                productIds += item.getIdentifier();
            } else if (item.isMessage()) {
                if (messageIds.length() > 0) {
                    messageIds += ",";
                }
                messageIds += item.getIdentifier();
            } else {
                if (contentIds.length() > 0) {
                    contentIds += ",";
                }
                contentIds += item.getIdentifier();
            }
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("content_ids", contentIds != null ? contentIds : "");
        data.put("product_ids", productIds != null ? productIds : "");
        data.put("message_ids", messageIds != null ? messageIds : "");

        EventTracker.logLocalyticsEvent(R.string.localytics_event_discover_feed_loaded, "load_feed", "discover", data);
    }

    /**
     * Builds a chain of Calendar windows. Each calendar is produced from the previous one by
     * CalendarReset.resetCalendar with minute and second values, and is then given its own year,
     * month, day and hour through set. The last one also gets its minute and second set directly.
     */
    public final void initHolidayCalendar() {
        // Holiday campaign date windows
        Calendar holidayToLastGiftStart = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
        holidayToLastGiftStart.set(Calendar.DAY_OF_MONTH,25);
        holidayToLastGiftStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar holidayToLastGiftEnd = CalendarReset.resetCalendar(holidayToLastGiftStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        holidayToLastGiftEnd.set(Calendar.YEAR,2020);
        holidayToLastGiftEnd.set(Calendar.MONTH,Calendar.JANUARY);
        holidayToLastGiftEnd.set(Calendar.DAY_OF_MONTH,2);
        holidayToLastGiftEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar holidayLastGiftStart = CalendarReset.resetCalendar(holidayToLastGiftEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        holidayLastGiftStart.set(Calendar.YEAR,2019);
        holidayLastGiftStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        holidayLastGiftStart.set(Calendar.DAY_OF_MONTH,25);
        holidayLastGiftStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar holidayLastGiftEnd = CalendarReset.resetCalendar(holidayLastGiftStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        holidayLastGiftEnd.set(Calendar.YEAR,2019);
        holidayLastGiftEnd.set(Calendar.MONTH,Calendar.DECEMBER);
        holidayLastGiftEnd.set(Calendar.DAY_OF_MONTH,2);
        holidayLastGiftEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar blackFridayStart = CalendarReset.resetCalendar(holidayLastGiftEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        blackFridayStart.set(Calendar.YEAR,2019);
        blackFridayStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        blackFridayStart.set(Calendar.DAY_OF_MONTH,25);
        blackFridayStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar blackFridayEnd = CalendarReset.resetCalendar(blackFridayStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        blackFridayEnd.set(Calendar.YEAR,2019);
        blackFridayEnd.set(Calendar.MONTH,Calendar.NOVEMBER);
        blackFridayEnd.set(Calendar.DAY_OF_MONTH,30);
        blackFridayEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar cyberWeekStart = CalendarReset.resetCalendar(blackFridayEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        cyberWeekStart.set(Calendar.YEAR,2019);
        cyberWeekStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        cyberWeekStart.set(Calendar.DAY_OF_MONTH,26);
        cyberWeekStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar cyberWeekEnd = CalendarReset.resetCalendar(cyberWeekStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        cyberWeekEnd.set(Calendar.YEAR,2019);
        cyberWeekEnd.set(Calendar.MONTH,Calendar.DECEMBER);
        cyberWeekEnd.set(Calendar.DAY_OF_MONTH,3);
        cyberWeekEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar menuMaleStart = CalendarReset.resetCalendar(cyberWeekEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        menuMaleStart.set(Calendar.YEAR,2019);
        menuMaleStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        menuMaleStart.set(Calendar.DAY_OF_MONTH,26);
        menuMaleStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar menuMaleEnd = CalendarReset.resetCalendar(menuMaleStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        menuMaleEnd.set(Calendar.YEAR,2020);
        menuMaleEnd.set(Calendar.MONTH,Calendar.JANUARY);
        menuMaleEnd.set(Calendar.DAY_OF_MONTH,1);
        menuMaleEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar menuStart = CalendarReset.resetCalendar(menuMaleEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        menuStart.set(Calendar.YEAR,2019);
        menuStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        menuStart.set(Calendar.DAY_OF_MONTH,26);
        menuStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar menuEnd = CalendarReset.resetCalendar(menuStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        menuEnd.set(Calendar.YEAR,2020);
        menuEnd.set(Calendar.MONTH,Calendar.JANUARY);
        menuEnd.set(Calendar.DAY_OF_MONTH,2);
        menuEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar extendedMenuStart = CalendarReset.resetCalendar(menuEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        extendedMenuStart.set(Calendar.YEAR,2019);
        extendedMenuStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        extendedMenuStart.set(Calendar.DAY_OF_MONTH,26);
        extendedMenuStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar extendedMenuEnd = CalendarReset.resetCalendar(extendedMenuStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        extendedMenuEnd.set(Calendar.YEAR,2020);
        extendedMenuEnd.set(Calendar.MONTH,Calendar.JANUARY);
        extendedMenuEnd.set(Calendar.DAY_OF_MONTH,12);
        extendedMenuEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar yearEndMenuStart = CalendarReset.resetCalendar(extendedMenuEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        yearEndMenuStart.set(Calendar.YEAR,2019);
        yearEndMenuStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        yearEndMenuStart.set(Calendar.DAY_OF_MONTH,26);
        yearEndMenuStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar yearEndMenuEnd = CalendarReset.resetCalendar(yearEndMenuStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        yearEndMenuEnd.set(Calendar.YEAR,2019);
        yearEndMenuEnd.set(Calendar.MONTH,Calendar.DECEMBER);
        yearEndMenuEnd.set(Calendar.DAY_OF_MONTH,31);
        yearEndMenuEnd.set(Calendar.HOUR_OF_DAY,23);

        Calendar holidayCategoryStart = CalendarReset.resetCalendar(yearEndMenuEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
        holidayCategoryStart.set(Calendar.YEAR,2019);
        holidayCategoryStart.set(Calendar.MONTH,Calendar.NOVEMBER);
        holidayCategoryStart.set(Calendar.DAY_OF_MONTH,26);
        holidayCategoryStart.set(Calendar.HOUR_OF_DAY,0);
        Calendar holidayCategoryEnd = CalendarReset.resetCalendar(holidayCategoryStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
        holidayCategoryEnd.set(Calendar.YEAR,2019);
        holidayCategoryEnd.set(Calendar.MONTH,Calendar.DECEMBER);
        holidayCategoryEnd.set(Calendar.DAY_OF_MONTH,15);
        holidayCategoryEnd.set(Calendar.HOUR_OF_DAY,23);
        holidayCategoryEnd.set(Calendar.MINUTE,59);
        holidayCategoryEnd.set(Calendar.SECOND,59);

        holidayCategoryEnd.getTimeInMillis();

        this.getActivity();

    }

    /**
     * Row adapter over feedItems with four row layouts, chosen by each item's cell type.
     */
    public class FeedAdapter extends ArrayAdapter<BBXFeedItem> {

        public FeedAdapter(ArrayList<BBXFeedItem> values) {
            // Layout resource 0 is passed because getView inflates its own layouts. The
            // constructor reads getActivity, so the adapter must be built while the fragment is
            // attached, as it is in onCreate.
            super(DiscoverFragment.this.getActivity(), 0, values);
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value returned by getItemViewType (0 to 3). ListView only recycles
            // a row into a row of the same type.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Products map to 0, messages to 1 and the holiday banner to 3. Every other cell type,
            // such as articles and videos, maps to 2 and uses the content layout.
            BBXFeedItem item = getItem(position);
            switch (item.getCellType()) {
                case PRODUCT:
                    return 0;
                case MESSAGE:
                    return 1;
                case HOLIDAY_BANNER:
                    return 3;
                default:
                    return 2;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int viewType = getItemViewType(position);
            // ListView only passes back a recycled row of the same view type, so the findViewById
            // lookups below find the views that layout defines.
            View view = convertView;

            if(view == null) {
                switch (viewType) {
                    case 0:
                        // Inflated with a null parent, so the layout's root layout parameters are
                        // not applied from a parent.
                        view = getActivity().getLayoutInflater().inflate(R.layout.list_item_feed_product, null);
                        break;
                    case 1:
                        view = getActivity().getLayoutInflater().inflate(R.layout.list_item_feed_message, null);
                        break;
                    case 3:
                        view = getActivity().getLayoutInflater().inflate(R.layout.list_item_feed_holiday_banner, null);
                        break;
                    default:
                        view = getActivity().getLayoutInflater().inflate(R.layout.list_item_feed_content, null);
                        break;
                }
            }

            BBXFeedItem item = getItem(position);

            switch (viewType) {
                case 0:
                    // Product rows are filled by the inherited bindFeedItem.
                    bindFeedItem(view, item);
                    break;
                case 1:
                    // The title view is looked up through com.facebook.R.id.title, so the message
                    // layout must use that id. Each bind loads the font from assets again.
                    TextView title = (TextView) view.findViewById(com.facebook.R.id.title);
                    title.setText(item.getTitle());
                    title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-light.ttf"));

                    TextView body = (TextView) view.findViewById(R.id.body);
                    body.setText(item.getText());

                    TextView value = (TextView) view.findViewById(R.id.value);
                    value.setText(item.getLinkTitle());
                    value.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-bold.ttf"));
                    break;
                case 3:
                    // Banner rows pick their texts and artwork from the men or women mode
                    // (ChallengeLauncher.isCurrentMen) and from whether the session user has
                    // subscribed.
                    final Context context = DiscoverFragment.this.getContext();
                    BBXUser user = UserSession.getUser();
                    final ImageView cyberweekBanner = (ImageView) view.findViewById(R.id.cyberweek_banner);
                    final ImageView holidayTopBanner = (ImageView) view.findViewById(R.id.holiday_top_banner);
                    final TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
                    final Button openHolidayShopBtn = (Button) view.findViewById(R.id.openHolidayShopBtn);
                    final TextView actionBtn1 = (TextView) view.findViewById(R.id.actionButton1);
                    final TextView actionBtn2 = (TextView) view.findViewById(R.id.actionButton2);
                    final TextView subscriberStatusDetails = (TextView) view.findViewById(R.id.subscriberStatusBasedMessageDetails);
                    final TextView subscriberStatus = (TextView) view.findViewById(R.id.subscriberStatusBasedMessage);
                    final View goldenTrim = view.findViewById(R.id.golden_trim);
                    TextView title_ = (TextView) view.findViewById(R.id.titleBannerHoliday);
                    // The headline string resource depends only on men or women mode.
                    title_.setText(ChallengeLauncher.isCurrentMen()?R.string.make_spirits_n_and_beauty_bright_with_calvitec_m:R.string.make_spirits_n_and_beauty_bright_with_calvitec_f);
                    title_.setTypeface(Typeface.createFromAsset(DiscoverFragment.this.getContext().getAssets(), "UtopiaStd-Bold.otf"));
                    subscriberStatus.setTypeface(Typeface.createFromAsset(DiscoverFragment.this.getContext().getAssets(), "UtopiaStd-Bold.otf"));
                    subtitle.setTypeface(Typeface.createFromAsset(DiscoverFragment.this.getContext().getAssets(), "lineto-brown-pro-regular.ttf"));
                    // Raises the trim view above its siblings, so it draws on top.
                    goldenTrim.bringToFront();

                    // Holiday campaign date windows
                    Calendar holidayToLastGiftStart = Calendar.getInstance();
                    holidayToLastGiftStart.set(Calendar.YEAR,2019);
                    holidayToLastGiftStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    holidayToLastGiftStart.set(Calendar.DAY_OF_MONTH,25);
                    holidayToLastGiftStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar holidayToLastGiftEnd = CalendarReset.resetCalendar(holidayToLastGiftStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    holidayToLastGiftEnd.set(Calendar.YEAR,2020);
                    holidayToLastGiftEnd.set(Calendar.MONTH,Calendar.JANUARY);
                    holidayToLastGiftEnd.set(Calendar.DAY_OF_MONTH,2);
                    holidayToLastGiftEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar holidayLastGiftStart = CalendarReset.resetCalendar(holidayToLastGiftEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    holidayLastGiftStart.set(Calendar.YEAR,2019);
                    holidayLastGiftStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    holidayLastGiftStart.set(Calendar.DAY_OF_MONTH,25);
                    holidayLastGiftStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar holidayLastGiftEnd = CalendarReset.resetCalendar(holidayLastGiftStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    holidayLastGiftEnd.set(Calendar.YEAR,2019);
                    holidayLastGiftEnd.set(Calendar.MONTH,Calendar.DECEMBER);
                    holidayLastGiftEnd.set(Calendar.DAY_OF_MONTH,2);
                    holidayLastGiftEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar blackFridayStart = CalendarReset.resetCalendar(holidayLastGiftEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    blackFridayStart.set(Calendar.YEAR,2019);
                    blackFridayStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    blackFridayStart.set(Calendar.DAY_OF_MONTH,25);
                    blackFridayStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar blackFridayEnd = CalendarReset.resetCalendar(blackFridayStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    blackFridayEnd.set(Calendar.YEAR,2019);
                    blackFridayEnd.set(Calendar.MONTH,Calendar.NOVEMBER);
                    blackFridayEnd.set(Calendar.DAY_OF_MONTH,30);
                    blackFridayEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar cyberWeekStart = CalendarReset.resetCalendar(blackFridayEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    cyberWeekStart.set(Calendar.YEAR,2019);
                    cyberWeekStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    cyberWeekStart.set(Calendar.DAY_OF_MONTH,26);
                    cyberWeekStart.set(Calendar.HOUR_OF_DAY,0);
                    // Start of the cyber week window in milliseconds, from cyberWeekStart with
                    // minute and second passed to DateMillisUtils.toMillis.
                    long promoStartMillisCyberWeek = DateMillisUtils.toMillis(cyberWeekStart, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                    // The end calendar is built on its own through CalendarFactory rather than
                    // chained from the start, then turned into milliseconds with minute and second
                    // values.
                    Calendar cyberWeekEnd = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
                    cyberWeekEnd.set(Calendar.DAY_OF_MONTH, 3);
                    cyberWeekEnd.set(Calendar.HOUR_OF_DAY, 23);
                    long promoEndMillisCyberWeek = DateMillisUtils.toMillis(cyberWeekEnd, Calendar.MINUTE, 59, Calendar.SECOND, 59);

                    Calendar menuMaleStart = CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
                    menuMaleStart.set(Calendar.DAY_OF_MONTH,26);
                    menuMaleStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar menuMaleEnd = CalendarReset.resetCalendar(menuMaleStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    menuMaleEnd.set(Calendar.YEAR,2020);
                    menuMaleEnd.set(Calendar.MONTH,Calendar.JANUARY);
                    menuMaleEnd.set(Calendar.DAY_OF_MONTH,1);
                    menuMaleEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar menuStart = CalendarReset.resetCalendar(menuMaleEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    menuStart.set(Calendar.YEAR,2019);
                    menuStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    menuStart.set(Calendar.DAY_OF_MONTH,26);
                    menuStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar menuEnd = CalendarReset.resetCalendar(menuStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    menuEnd.set(Calendar.YEAR,2020);
                    menuEnd.set(Calendar.MONTH,Calendar.JANUARY);
                    menuEnd.set(Calendar.DAY_OF_MONTH,2);
                    menuEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar extendedMenuStart = CalendarReset.resetCalendar(menuEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    extendedMenuStart.set(Calendar.YEAR,2019);
                    extendedMenuStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    extendedMenuStart.set(Calendar.DAY_OF_MONTH,26);
                    extendedMenuStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar extendedMenuEnd = CalendarReset.resetCalendar(extendedMenuStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    extendedMenuEnd.set(Calendar.YEAR,2020);
                    extendedMenuEnd.set(Calendar.MONTH,Calendar.JANUARY);
                    extendedMenuEnd.set(Calendar.DAY_OF_MONTH,12);
                    extendedMenuEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar yearEndMenuStart = CalendarReset.resetCalendar(extendedMenuEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    yearEndMenuStart.set(Calendar.YEAR,2019);
                    yearEndMenuStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    yearEndMenuStart.set(Calendar.DAY_OF_MONTH,26);
                    yearEndMenuStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar yearEndMenuEnd = CalendarReset.resetCalendar(yearEndMenuStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    yearEndMenuEnd.set(Calendar.YEAR,2019);
                    yearEndMenuEnd.set(Calendar.MONTH,Calendar.DECEMBER);
                    yearEndMenuEnd.set(Calendar.DAY_OF_MONTH,31);
                    yearEndMenuEnd.set(Calendar.HOUR_OF_DAY,23);

                    Calendar holidayCategoryStart = CalendarReset.resetCalendar(yearEndMenuEnd,Calendar.MINUTE, 59,  Calendar.SECOND, 59);
                    holidayCategoryStart.set(Calendar.YEAR,2019);
                    holidayCategoryStart.set(Calendar.MONTH,Calendar.NOVEMBER);
                    holidayCategoryStart.set(Calendar.DAY_OF_MONTH,26);
                    holidayCategoryStart.set(Calendar.HOUR_OF_DAY,0);
                    Calendar holidayCategoryEnd = CalendarReset.resetCalendar(holidayCategoryStart,Calendar.MINUTE, 0,  Calendar.SECOND, 0);
                    holidayCategoryEnd.set(Calendar.YEAR,2019);
                    holidayCategoryEnd.set(Calendar.MONTH,Calendar.DECEMBER);
                    holidayCategoryEnd.set(Calendar.DAY_OF_MONTH,15);
                    holidayCategoryEnd.set(Calendar.HOUR_OF_DAY,23);
                    holidayCategoryEnd.set(Calendar.MINUTE,59);
                    holidayCategoryEnd.set(Calendar.SECOND,59);

                    holidayCategoryEnd.getTimeInMillis();

                    boolean isUs = Region.isUs();
                    // The window is half-open: it includes the start millisecond and excludes the
                    // end one. The clock is read separately for each bound.
                    boolean isCyberWeek = promoStartMillisCyberWeek <= System.currentTimeMillis() && System.currentTimeMillis() < promoEndMillisCyberWeek;
                    // The cyber week banner shows only in the US region and inside that window.
                    // Otherwise it is removed from the layout with GONE.
                    cyberweekBanner.setVisibility(isUs && isCyberWeek ? View.VISIBLE : View.GONE);
                    // A missing user counts as a non-subscriber.
                    final boolean subscriber = user != null && user.hasSubscribed();
                    // Both gender branches set the same views. Non-subscribers also get a second
                    // call-to-action text.
                    if (ChallengeLauncher.isCurrentMen()) {
                        if (subscriber) {
                            subscriberStatus.setText(R.string.holiday_m_sub_hed);
                            subscriberStatusDetails.setText(R.string.holiday_m_sub_dek);
                            actionBtn1.setText(R.string.holiday_m_cta1_sub);
                        } else {
                            subscriberStatus.setText(R.string.holiday_m_nonsub_hed);
                            subscriberStatusDetails.setText(R.string.holiday_m_nonsub_dek);
                            actionBtn1.setText(R.string.holiday_m_cta1_nonsub);
                            actionBtn2.setText(R.string.holiday_m_cta2_nonsub);
                        }
                        subtitle.setText(R.string.holiday_m_skyline_dek);
                        openHolidayShopBtn.setText(R.string.holiday_m_skyline_cta);
                        holidayTopBanner.setImageResource(R.drawable.holiday_discovery_feed_m);
                    } else {
                        if (subscriber) {
                            subscriberStatus.setText(R.string.holiday_f_sub_hed);
                            subscriberStatusDetails.setText(R.string.holiday_f_sub_dek);
                            actionBtn1.setText(R.string.holiday_f_cta1_sub);
                        } else {
                            subscriberStatus.setText(R.string.holiday_f_nonsub_hed);
                            subscriberStatusDetails.setText(R.string.holiday_f_nonsub_dek);
                            actionBtn1.setText(R.string.holiday_f_cta1_nonsub);
                            actionBtn2.setText(R.string.holiday_f_cta2_nonsub);
                        }
                        subtitle.setText(R.string.holiday_f_skyline_dek);
                        openHolidayShopBtn.setText(R.string.holiday_f_skyline_cta);
                        holidayTopBanner.setImageResource(R.drawable.holiday_discovery_feed_women);
                    }

                    openHolidayShopBtn.setOnClickListener(new BlackFridayClickListener(DiscoverFragment.this));
                    // The banner gets its click listener only while visible.
                    if (cyberweekBanner.getVisibility()==View.VISIBLE) {
                        cyberweekBanner.setOnClickListener(new HolidayShopClickListener(DiscoverFragment.this));
                    }
                    actionBtn2.setClickable(true);
                    actionBtn2.setOnClickListener(new HolidayCategoryClickListener(DiscoverFragment.this));
                    // Subscribers do not get the first action button. Non-subscribers get it with
                    // the subscribe listener.
                    if (subscriber) {
                        actionBtn1.setVisibility(View.GONE);
                    } else {
                        actionBtn1.setVisibility(View.VISIBLE);
                        actionBtn1.setClickable(true);
                        actionBtn1.setOnClickListener(new SubscribeClickListener(DiscoverFragment.this));
                    }

                    // For non-subscribers, these lines replace the status headline and details set
                    // in the gender branches above, so those branch values are not what is
                    // displayed.
                    if (!subscriber) {
                        subscriberStatusDetails.setText(R.string.holiday_subscriber_status_message_non_subscriber);
                        subscriberStatus.setText(R.string.holiday_greeting_non_subscribers);
                    }

                    break;

                default:
                    // Content rows, meaning articles, videos and any other cell type, show a
                    // title, the trail text and an image.
                    TextView title2 = (TextView) view.findViewById(com.facebook.R.id.title);
                    title2.setText(item.getTitle());
                    title2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-regular.ttf"));

                    TextView description = (TextView) view.findViewById(R.id.description);
                    description.setText(item.getTrailtext());
                    description.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

                    SimpleDraweeView image = (SimpleDraweeView) view.findViewById(com.facebook.R.id.image);
                    // Loads the item's image into the Fresco view through ImageUtils.
                    ImageUtils.loadImage(item.getImage(), image, -1);

                    break;
            }

            return view;
        }
    }

}
