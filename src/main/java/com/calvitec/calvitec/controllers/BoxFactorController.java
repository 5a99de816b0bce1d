/*
 * Keeps the box customization state in static fields shared by every caller and moves it between
 * the CyleVanApi backend and the screens. Reads go through getBoxFactors and getChoices, which
 * filter the cached factors by type and vertical, and most other getters are thin wrappers over
 * them. Writes send their create, update or delete requests and then pass through afterWrite,
 * which calls reloadVertical. reloadVertical counts its two requests in pendingRequests, and
 * notifyRequestDone tells the listeners once that count is back at zero. When no vertical is
 * passed, the active one comes from activeVerticalId or else the user's gender code, and
 * clearState empties the caches on sign-out.
 */
package com.calvitec.calvitec.controllers;

import android.content.Context;
import android.text.SpannableString;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.apis.CyleVanApi;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorCollection;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.cylevan.Promotion;
import com.calvitec.calvitec.models.cylevan.Promotions;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorContent;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductCategory;
import com.calvitec.calvitec.models.product.ProductOption;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.api.BoxHistoryCache;
import app.cylevan.AddOnsFragment;
import app.cylevan.BoxCollectionFragment;
import app.helpers.ChallengeLauncher;
import app.modal.BoxCartFragment;
import app.shop.ProductFragment;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

/**
 * Box customization for the next box of each vertical (1 women, 2 men): the box factors (sample
 * choice, add-ons shipping with the box, category opt-in and opt-out), the user's choices in them,
 * their content and the eligibility rules, all through CyleVanApi. Every change of a choice reloads
 * the vertical's factors and then tells the registered screens.
 *
 * A factor's state for a vertical is 1 when there is none or it is hidden, 2 while it is shown as
 * a preview, 3 while it is open for choices and 4 once it has closed.
 */
public class BoxFactorController {

    /**
     * The numeric values are not their priority: rank orders them open, preview, closed, then
     * none, and getFactorState keeps the highest rank.
     */
    public static final int STATE_NONE = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_OPEN = 3;
    public static final int STATE_CLOSED = 4;

    /**
     * A request for one vertical's factors or content; listener hears when all pending requests end.
     */
    public static class FactorRequestState {
        public final Integer key;
        public final ApiCallback listener;

        public FactorRequestState(Integer key, ApiCallback listener) {
            this.key = key;
            this.listener = listener;
        }
    }

    public static class ListRequestState {
        public final Object key;

        public ListRequestState(Object key) {
            this.key = key;
        }
    }

    /**
     * Wraps the caller's callback for the BoxFactorsCallback used in loadFactors.
     */
    public static class FactorsRequestState {
        public final ApiCallback callback;

        public FactorsRequestState(ApiCallback callback) {
            this.callback = callback;
        }
    }

    // ----- state

    /** All loaded factors of every vertical; null until loaded. */
    public static ArrayList<BoxFactor> factors;
    /** Loaded factors by vertical id. */
    public static HashMap<Integer, ArrayList<BoxFactor>> factorsByVertical = new HashMap<>();
    /** Box content (colours, images, month) by vertical id. */
    public static HashMap<Integer, BoxFactorContent> contentCache = new HashMap<>();
    /** Parsed lists stored by BoxFactorListCallback. */
    public static HashMap<Object, Object> factorLists = new HashMap<>();
    /**
     * Counts factor and content requests still in flight; reloadVertical adds 2 and loadFactors
     * adds 1 per content request, and notifyRequestDone does nothing until it is 0 again.
     */
    public static int pendingRequests = 0;

    public static BoxFactor selectedFactor;
    /**
     * When set, it overrides the user's own vertical in getCurrentBoxId; clearState sets it back
     * to null.
     */
    public static Integer activeVerticalId;
    public static Integer selectedTab;
    public static int pageIndex;
    public static BoxFactorEligibility cachedEligibility;
    public static ArrayList<Integer> eligibilityRuleIds;
    public static Promotion currentPromotion;
    public static boolean optInSucceeded;
    public static boolean factorEnabled = true;
    public static boolean addOnsEnabled = true;

    /** 1 bills on the 1st of the month, 2 on the 15th. */
    public static Integer billingCycle = 1;
    public static int billingDay = 1;

    // Add-on products of the ship-with-box grid
    public static ProductApi productApi;
    public static HashMap<Integer, ProductCategory> categoryCache = new HashMap<>();
    public static ArrayList<Product> products;
    public static ProductCategory productCategory;
    /**
     * Counts how many of the two add-on grid loads (products and categories) have ended;
     * completeRequest acts on the second and sets it back to 0.
     */
    public static int completedLoadCount = 0;

    /**
     * Held as plain objects; notifyListeners picks the refresh call by the listener's class, so an
     * object of another class is kept but never told.
     */
    static final ArrayList<Object> listeners = new ArrayList<>();
    /**
     * The activity whose box cart badge is updated after each notification; at most one is held at
     * a time.
     */
    static NavigationActivity attachedActivity;

    /**
     * A service is obtained from ApiFactory on every call rather than stored here.
     */
    public static CyleVanApi getService() {
        return ApiFactory.createCyleVanApi();
    }

    // ----- listeners

    public static void addListener(Object listener) {
        // contains uses equals, so registering the same screen twice keeps one entry and it is
        // refreshed once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public static void registerAddOnListener(AddOnsFragment fragment) {
        addListener(fragment);
    }

    public static void unregisterAddOnListener(AddOnsFragment fragment) {
        removeListener(fragment);
    }

    public static void attach(NavigationActivity activity) {
        attachedActivity = activity;
    }

    public static void detach(NavigationActivity activity) {
        // Clears only when the same activity detaches, so a late detach from an older activity
        // does not drop a newer one attached since.
        if (attachedActivity == activity) attachedActivity = null;
    }

    /**
     * Tells every registered screen, and the box cart badge, that the factors changed.
     */
    public static void notifyListeners() {
        // Iterates a copy so a screen may add or remove listeners inside refresh without breaking
        // the loop; each listener gets only the first matching branch.
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof BoxCartFragment) {
                ((BoxCartFragment) listener).refresh();
            } else if (listener instanceof ProductFragment) {
                ((ProductFragment) listener).refresh();
            } else if (listener instanceof BoxCollectionFragment) {
                ((BoxCollectionFragment) listener).refresh();
            } else if (listener instanceof AddOnsFragment) {
                ((AddOnsFragment) listener).refresh();
            }
        }
        // The badge is updated after the screens, and only while an activity is attached.
        if (attachedActivity != null) {
            attachedActivity.updateBoxCartBadge();
        }
    }

    // ----- loading

    /**
     * Stores factors by their vertical and rebuilds the list of all factors.
     */
    public static void cacheBoxFactors(ArrayList<BoxFactor> loaded) {
        // Null input changes nothing and, unlike the non-null case, does not rebuild the combined
        // list.
        if (loaded == null) return;
        HashMap<Integer, ArrayList<BoxFactor>> byVertical = new HashMap<>();
        for (BoxFactor factor : loaded) {
            Integer vertical = factor.getVerticalId();
            if (!byVertical.containsKey(vertical)) byVertical.put(vertical, new ArrayList<BoxFactor>());
            byVertical.get(vertical).add(factor);
        }
        // putAll replaces only the verticals present in loaded: loading factors for vertical 2
        // alone keeps vertical 1's list as it was. reloadFactors clears the map first when every
        // vertical is reloaded.
        factorsByVertical.putAll(byVertical);
        rebuildFactors();
    }

    /**
     * The combined list follows HashMap iteration over the verticals, not the order the server
     * sent.
     */
    static void rebuildFactors() {
        ArrayList<BoxFactor> all = new ArrayList<>();
        for (ArrayList<BoxFactor> list : factorsByVertical.values()) {
            if (list != null) all.addAll(list);
        }
        factors = all;
    }

    /**
     * Loads the factors of every vertical; the callback receives the sample choice factors.
     */
    public static void loadFactors(ApiCallback callback) {
        // The factors request is not counted in pendingRequests; only the two content requests
        // below are.
        getService().getBoxFactors(null, null).enqueue(new BoxFactorsCallback(new FactorsRequestState(callback)));
        // the options read the box content of both verticals (BoxFactorOption.fetchContent)
        for (Integer vertical : new Integer[]{1, 2}) {
            // On a first load no factors are cached yet, so getBoxCalendar falls back to the next
            // calendar month for both verticals.
            Calendar month = getBoxCalendar(vertical);
            pendingRequests++;
            // Calendar.MONTH is 0-based, so 1 is added: a box calendar in March sends month 3.
            getService().getBoxFactorContent(vertical, month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR), null)
                    .enqueue(new BoxFactorContentCallback(new FactorRequestState(vertical, null)));
        }
    }

    public static void reloadFactors(final ApiCallback callback) {
        getService().getBoxFactors(null, null).enqueue(new ApiCallback<BoxFactorCollection>() {
            @Override
            public void success(BoxFactorCollection result, Response<BoxFactorCollection> response) {
                if (result != null) {
                    // Clearing before caching drops verticals the server no longer returns; a null
                    // result leaves every cache as it was.
                    factorsByVertical.clear();
                    eligibilityRuleIds = result.getEligibilityRuleIds();
                    cacheBoxFactors(result.getBoxFactors());
                }
                // Screens are told and the callback succeeds even when the result is null.
                notifyListeners();
                if (callback != null) callback.success(result, response);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    /**
     * Reloads every factor, then the running promotion, which the callback receives (null when
     * none runs for the active vertical).
     */
    public static void loadBoxFactors(final ApiCallback callback) {
        reloadFactors(new ApiCallback<Object>() {
            @Override
            public void success(Object result, Response<Object> response) {
                // The reload's result is dropped; the callback receives only the promotion, and a
                // failed reload skips the promotion request.
                fetchPromotion(callback);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    public static void fetchPromotion(final ApiCallback callback) {
        getService().getPromotions().enqueue(new ApiCallback<Promotions>() {
            @Override
            public void success(Promotions result, Response<Promotions> response) {
                // Cleared first, so a response with no promotion for the vertical leaves it null
                // rather than stale.
                currentPromotion = null;
                if (result != null) {
                    Integer vertical = getCurrentBoxId();
                    for (Promotion promotion : result.getPromotions()) {
                        // With no active vertical the first promotion is taken; otherwise the
                        // first one whose vertical matches.
                        if (vertical == null || promotion.getVerticalId() == vertical) {
                            currentPromotion = promotion;
                            break;
                        }
                    }
                }
                if (callback != null) callback.success(currentPromotion, response);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    public static void loadPromotion(ApiCallback callback) {
        fetchPromotion(callback);
    }

    /**
     * Reloads one vertical's factors and content; screens are told once both have arrived.
     */
    public static void reloadBoxFactors(Context context, boolean force, Integer verticalId) {
        reloadVertical(verticalId, null);
    }

    public static void refreshBoxFactors(Context context, boolean force, Integer verticalId) {
        reloadVertical(verticalId, null);
    }

    public static void reloadCustomization(Context context, boolean force, Integer verticalId) {
        reloadVertical(verticalId, null);
    }

    public static void updateSampleChoice(Context context, boolean force, Integer verticalId) {
        reloadVertical(verticalId, null);
    }

    static void reloadVertical(Integer verticalId, ApiCallback listener) {
        // A null id falls back to the active vertical, which also becomes the key of the state
        // both requests share.
        Integer vertical = verticalId != null ? verticalId : getCurrentBoxId();
        FactorRequestState state = new FactorRequestState(vertical, listener);
        // Both requests are counted before either is sent, so the first to end cannot find the
        // counter at 0 and notify early.
        pendingRequests += 2;
        // The vertical is passed as a filter here, unlike the null filter of the full loads.
        getService().getBoxFactors(vertical, null).enqueue(new BoxFactorCollectionCallback(state));
        // The content month comes from this vertical's cached factors, so it follows their
        // customization month once factors are loaded.
        Calendar month = getBoxCalendar(vertical);
        getService().getBoxFactorContent(vertical, month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR), null)
                .enqueue(new BoxFactorContentCallback(state));
    }

    /**
     * Called as each request of a reload ends; the last one tells the screens and the listener.
     */
    public static void notifyRequestDone(boolean failed, ApiCallback listener) {
        // Any request still counted holds the notification back; only the call that finds the
        // counter at 0 goes on.
        if (pendingRequests > 0) return;
        // Setting 0 also clamps a count that went below zero.
        pendingRequests = 0;
        // Rebuilt from factorsByVertical so the combined list reflects what the finished requests
        // stored.
        rebuildFactors();
        notifyListeners();
        if (listener != null) {
            // A failed reload passes a null error; on success the listener gets the combined
            // factors of every vertical.
            if (failed) listener.failure(null);
            else listener.success(factors, null);
        }
    }

    public static void putFactorList(Object key, Object response) {
        factorLists.put(key, response);
    }

    public static void loadEligibility(final ApiCallback callback) {
        getService().getEligibility().enqueue(new ApiCallback<BoxFactorEligibility>() {
            @Override
            public void success(BoxFactorEligibility result, Response<BoxFactorEligibility> response) {
                // Replaced even by a null result, and getIneligibilities then falls back to
                // eligibilityRuleIds.
                cachedEligibility = result;
                if (callback != null) callback.success(result, response);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    public static void fetchEligibility(ApiCallback<BoxFactorEligibility> callback) {
        loadEligibility(callback);
    }

    /**
     * The box customization history (past choices by shipment), cached in BoxHistoryCache.
     */
    public static void loadShipments(final ApiCallback callback) {
        // Loading and caching are left to BoxHistoryCache; this only forwards its outcome.
        BoxHistoryCache.loadHistory(new BBXCallback<History>() {
            @Override
            public void success(History history, Response response) {
                if (callback != null) callback.success(history, response);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    /**
     * Marks one request of the add-on grid (products, categories) as done; when both are in, the
     * products are placed in the categories they belong to, the result is cached for the vertical
     * and handed to the callback.
     */
    public static void completeRequest(Integer verticalId, ApiCallback callback) {
        completedLoadCount++;
        // The first of the two calls only counts: products arrive (count 1, return), then
        // categories (count 2, grouping runs and the count returns to 0).
        if (completedLoadCount < 2) return;
        completedLoadCount = 0;
        // A missing category tree fails the callback with a null error and caches nothing.
        if (productCategory == null) {
            if (callback != null) callback.failure(null);
            return;
        }
        if (products != null && productCategory.getChildren() != null) {
            for (ProductCategory child : productCategory.getChildren()) {
                ArrayList<Product> childProducts = new ArrayList<>();
                for (Product product : products) {
                    // A product may land in several children: category ids [5, 7] put it under
                    // both child 5 and child 7, and one without ids lands nowhere.
                    if (product.getCategoryIds() != null && product.getCategoryIds().contains(child.getCategoryId())) {
                        childProducts.add(product);
                    }
                }
                child.setProducts(childProducts);
            }
        }
        // The cache keeps the tree with products assigned, replacing any earlier entry for the
        // vertical.
        categoryCache.put(verticalId, productCategory);
        if (callback != null) callback.success(productCategory, null);
    }

    // ----- writes

    /**
     * After a change succeeds the vertical's factors are reloaded, so the callback and the screens
     * see the new choices.
     */
    static <T> ApiCallback<T> afterWrite(final Integer verticalId, final ApiCallback callback) {
        return new ApiCallback<T>() {
            @Override
            public void success(final T result, final Response<T> response) {
                // The write has already succeeded when the reload starts, so the reload's outcome
                // does not change what the caller hears.
                reloadVertical(verticalId, new ApiCallback<Object>() {
                    @Override
                    public void success(Object ignored, Response<Object> r) {
                        if (callback != null) callback.success(result, response);
                    }

                    @Override
                    public void failure(ApiError error) {
                        // A failed reload still reports success with the write's own result, since
                        // the change is already saved on the server.
                        if (callback != null) callback.success(result, response);
                    }
                });
            }

            @Override
            public void failure(ApiError error) {
                // Only a failed write reaches failure, and no reload happens then.
                if (callback != null) callback.failure(error);
            }
        };
    }

    /**
     * Adds the product to the active vertical's ship-with-box factor.
     */
    public static void addToBox(Integer productId, int quantity, ApiCallback callback) {
        // The target is the active vertical, not the product's; with no ADD_ON factor there the
        // callback fails with an empty ApiError and nothing is sent.
        Integer vertical = getCurrentBoxId();
        BoxFactor factor = firstFactor(BoxFactor.BoxFactorType.ADD_ON, vertical);
        if (factor == null) {
            if (callback != null) callback.failure(new ApiError());
            return;
        }
        // Only the first ADD_ON factor of the vertical is used when it has several.
        getService().createBoxFactorChoiceByPid(factor.getBoxFactorId(), productId, quantity)
                .enqueue(afterWrite(vertical, callback));
    }

    public static void addAddOnToBox(Integer productId, int quantity, ApiCallback callback) {
        addToBox(productId, quantity, callback);
    }

    public static void addProduct(int productId, int quantity, ApiCallback callback) {
        addToBox(productId, quantity, callback);
    }

    public static void addOption(Integer optionId, int quantity, ApiCallback<BoxFactorOptionChoice> callback) {
        // The vertical to reload is the one whose factor holds the option, else the active one.
        getService().createBoxFactorChoice(optionId, quantity).enqueue(afterWrite(verticalOfOption(optionId), callback));
    }

    /**
     * Removes the product's add-on choice from the active vertical's box.
     */
    public static void removeFromBox(Integer productId, ApiCallback callback) {
        Integer vertical = getCurrentBoxId();
        // Matches the first ADD_ON choice for the product in the active vertical; without one the
        // callback fails and nothing is sent.
        BoxFactorOptionChoice choice = findProductChoice(productId, vertical);
        if (choice == null) {
            if (callback != null) callback.failure(new ApiError());
            return;
        }
        getService().deleteBoxFactorChoice(choice.getBoxFactorOptionChoiceId()).enqueue(afterWrite(vertical, callback));
    }

    public static void removeAddOn(Integer productId, ApiCallback callback) {
        removeFromBox(productId, callback);
    }

    public static void removeProduct(int productId, ApiCallback callback) {
        removeFromBox(productId, callback);
    }

    public static void removeOption(Integer optionId, ApiCallback callback) {
        Integer vertical = verticalOfOption(optionId);
        // Only the first choice of the option, in any factor type of its vertical, is deleted.
        for (BoxFactorOptionChoice choice : getChoices(null, vertical)) {
            if (optionId != null && optionId.equals(choice.getBoxFactorOptionId())) {
                getService().deleteBoxFactorChoice(choice.getBoxFactorOptionChoiceId()).enqueue(afterWrite(vertical, callback));
                return;
            }
        }
        // Reached when the option has no choice, or when optionId is null.
        if (callback != null) callback.failure(new ApiError());
    }

    /**
     * Sets the quantity of the product's add-on choice; 0 removes it.
     */
    public static void updateAddOnQuantity(Integer productId, int quantity, ApiCallback callback) {
        // Zero or a negative quantity removes the choice: 0 deletes it, while 3 updates or creates
        // it with 3.
        if (quantity <= 0) {
            removeFromBox(productId, callback);
            return;
        }
        Integer vertical = getCurrentBoxId();
        BoxFactorOptionChoice choice = findProductChoice(productId, vertical);
        // With no existing choice the product is added with the quantity instead of updated.
        if (choice == null) {
            addToBox(productId, quantity, callback);
            return;
        }
        // The update names both the option and the existing choice, and is followed by the usual
        // reload.
        getService().updateChoice(choice.getBoxFactorOptionId(), quantity, choice.getBoxFactorOptionChoiceId())
                .enqueue(afterWrite(vertical, callback));
    }

    /**
     * Chooses the option in its sample choice factor; an earlier choice there is moved to it.
     */
    public static void chooseOption(Integer optionId, ApiCallback callback) {
        Integer vertical = verticalOfOption(optionId);
        // the backend's new choice replaces the former one of a single-choice factor, and the
        // callers read the answer as that choice (updateChoice answers a plain object)
        getService().createBoxFactorChoice(optionId, 1).enqueue(afterWrite(vertical, callback));
    }

    public static void selectOption(Integer optionId, ApiCallback callback) {
        chooseOption(optionId, callback);
    }

    public static void saveChoice(Integer optionId, ApiCallback callback) {
        chooseOption(optionId, callback);
    }

    /**
     * Removes the active vertical's sample choice.
     */
    public static void removeChoice(ApiCallback callback) {
        Integer vertical = getCurrentBoxId();
        ArrayList<Integer> ids = new ArrayList<>();
        // Collects every sample choice of the active vertical so one request deletes them all.
        for (BoxFactorOptionChoice choice : getChoices(BoxFactor.BoxFactorType.SAMPLE_CHOICE, vertical)) {
            ids.add(choice.getBoxFactorOptionChoiceId());
        }
        if (ids.isEmpty()) {
            // Nothing to delete counts as success with no result, and no reload runs.
            if (callback != null) callback.success(null, null);
            return;
        }
        getService().deleteBoxFactorChoices(ids).enqueue(afterWrite(vertical, callback));
    }

    /**
     * Drops the removed sample choice from the cached factors right away, before the reload.
     */
    public static void recordChoiceRemoval(Integer boxId, boolean confirmed, Integer verticalId) {
        // boxId is read only when verticalId is null.
        Integer vertical = verticalId != null ? verticalId : boxId;
        for (BoxFactor factor : getBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, vertical)) {
            // Each sample choice factor gets a new empty list, so the screens notified next show
            // no choice until a reload brings the server's state.
            factor.setChoices(new ArrayList<BoxFactorOptionChoice>());
        }
        notifyListeners();
    }

    /**
     * Replaces the category opt-in and opt-out choices with the given options (either may be null).
     */
    public static void saveOptInOptOut(final Integer optInId, final Integer optOutId, final ApiCallback<Object> callback) {
        // The vertical follows the opt-in option, else the opt-out option, else the active
        // vertical.
        final Integer vertical = verticalOfOption(optInId != null ? optInId : optOutId);
        // Both opt-in and opt-out choices are deleted, so each save replaces the whole pair.
        ArrayList<Integer> oldChoices = new ArrayList<>();
        for (BoxFactorOptionChoice choice : getChoices(BoxFactor.BoxFactorType.CATEGORY_OPT_IN, vertical)) {
            oldChoices.add(choice.getBoxFactorOptionChoiceId());
        }
        for (BoxFactorOptionChoice choice : getChoices(BoxFactor.BoxFactorType.CATEGORY_OPT_OUT, vertical)) {
            oldChoices.add(choice.getBoxFactorOptionChoiceId());
        }
        final ArrayList<Integer> newOptions = new ArrayList<>();
        if (optInId != null) newOptions.add(optInId);
        if (optOutId != null) newOptions.add(optOutId);
        // One afterWrite callback serves every path, so the reload runs once, after the last
        // request.
        final ApiCallback create = afterWrite(vertical, callback);
        // With no former choices the delete step is skipped.
        if (oldChoices.isEmpty()) {
            getService().createBoxFactorChoices(newOptions).enqueue(create);
            return;
        }
        getService().deleteBoxFactorChoices(oldChoices).enqueue(new ApiCallback<Object>() {
            @Override
            public void success(Object result, Response<Object> response) {
                // With nothing to create, the delete's result goes straight to the reload and the
                // callback.
                if (newOptions.isEmpty()) {
                    create.success(result, response);
                } else {
                    getService().createBoxFactorChoices(newOptions).enqueue(create);
                }
            }

            @Override
            public void failure(ApiError error) {
                // A failed delete skips the create and reaches the caller through afterWrite's
                // failure, without a reload.
                create.failure(error);
            }
        });
    }

    // ----- sign-out

    public static void clearState() {
        // Fresh maps are assigned instead of clearing, so a map a caller got earlier keeps its
        // contents; listeners, the attached activity, the enabled flags and the billing cycle are
        // kept.
        factors = null;
        factorsByVertical = new HashMap<>();
        contentCache = new HashMap<>();
        factorLists = new HashMap<>();
        categoryCache = new HashMap<>();
        products = null;
        productCategory = null;
        selectedFactor = null;
        activeVerticalId = null;
        selectedTab = null;
        cachedEligibility = null;
        eligibilityRuleIds = null;
        currentPromotion = null;
        pendingRequests = 0;
        completedLoadCount = 0;
    }

    public static void reset() {
        clearState();
    }

    // ----- factors and their state

    /**
     * The factors of the type (any type when null) for the vertical (every vertical when null).
     * Never null.
     */
    public static ArrayList<BoxFactor> getBoxFactors(BoxFactor.BoxFactorType type, Integer verticalId) {
        ArrayList<BoxFactor> result = new ArrayList<>();
        // A null vertical reads the combined list, so type filtering then spans both verticals; a
        // vertical never loaded gives an empty list.
        ArrayList<BoxFactor> source = verticalId == null ? factors : factorsByVertical.get(verticalId);
        if (source == null) return result;
        for (BoxFactor factor : source) {
            // Types are compared by identity, as enum values.
            if (type == null || factor.getFactorType() == type) result.add(factor);
        }
        return result;
    }

    public static ArrayList<BoxFactor> getFactors(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getBoxFactors(type, verticalId);
    }

    public static ArrayList<BoxFactor> getBoxFactorsByType(BoxFactor.BoxFactorType type) {
        return getBoxFactors(type, null);
    }

    public static ArrayList<BoxFactor> getFactorsOfType(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getBoxFactors(type, verticalId);
    }

    /**
     * Unlike getBoxFactors, a null type is not a wildcard here: it keeps only factors whose type
     * is null.
     */
    public static ArrayList<BoxFactor> getFactorsOfType(BoxFactor.BoxFactorType type, ArrayList<BoxFactor> list) {
        ArrayList<BoxFactor> result = new ArrayList<>();
        if (list == null) return result;
        for (BoxFactor factor : list) {
            if (factor.getFactorType() == type) result.add(factor);
        }
        return result;
    }

    public static int countBoxFactors(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getBoxFactors(type, verticalId).size();
    }

    static BoxFactor firstFactor(BoxFactor.BoxFactorType type, Integer verticalId) {
        ArrayList<BoxFactor> list = getBoxFactors(type, verticalId);
        // First in cached order, which for a single vertical is the order cacheBoxFactors
        // received.
        return list.isEmpty() ? null : list.get(0);
    }

    static int stateOf(BoxFactor factor, long now) {
        Date showAt = factor.getShowAt();
        Date startsAt = factor.getStartsAt();
        Date endsAt = factor.getEndsAt();
        Date hideAt = factor.getHideAt();
        // Hidden is checked first, so a factor past both its end and hide times is 1, not 4; null
        // bounds are open. With show at day 1, start day 5, end day 20 and hide day 25: day 0
        // gives 1, day 3 gives 2, day 10 gives 3, day 22 gives 4 and day 26 gives 1.
        if ((showAt != null && now < showAt.getTime()) || (hideAt != null && now >= hideAt.getTime())) {
            return STATE_NONE;
        }
        if (startsAt != null && now < startsAt.getTime()) return STATE_PREVIEW;
        if (endsAt != null && now >= endsAt.getTime()) return STATE_CLOSED;
        return STATE_OPEN;
    }

    /**
     * The state of the vertical's factors of the type (any type when null); with several, the most
     * open one counts (open, then preview, then closed).
     */
    public static int getFactorState(BoxFactor.BoxFactorType type, Integer verticalId) {
        // One timestamp for all factors, so they are all judged at the same instant.
        long now = System.currentTimeMillis();
        int best = STATE_NONE;
        for (BoxFactor factor : getBoxFactors(type, verticalId)) {
            int state = stateOf(factor, now);
            // One closed and one preview factor give 2, preview; with no factors the result stays
            // 1.
            if (rank(state) > rank(best)) best = state;
        }
        return best;
    }

    /**
     * default covers STATE_NONE and any unknown value, the lowest rank.
     */
    static int rank(int state) {
        switch (state) {
            case STATE_OPEN: return 3;
            case STATE_PREVIEW: return 2;
            case STATE_CLOSED: return 1;
            default: return 0;
        }
    }

    public static int getState(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getFactorState(type, verticalId);
    }

    public static int getFactorStatus(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getFactorState(type, verticalId);
    }

    public static int getFactorValue(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getFactorState(type, verticalId);
    }

    public static int getBoxStatus(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getFactorState(type, verticalId);
    }

    /**
     * True once the vertical's customization has closed and nothing is open any more.
     */
    public static boolean isCustomizationLocked(int verticalId) {
        // A vertical with no factors gives 1, so it is not locked; one preview or open factor
        // beside closed ones also keeps it unlocked.
        return getFactorState(null, verticalId) == STATE_CLOSED;
    }

    // ----- options and choices

    public static ArrayList<BoxFactorOption> findOptions(BoxFactor.BoxFactorType type, Integer verticalId) {
        ArrayList<BoxFactorOption> result = new ArrayList<>();
        for (BoxFactor factor : getBoxFactors(type, verticalId)) {
            // Factors without options add nothing; the order follows the factors.
            if (factor.getOptions() != null) result.addAll(factor.getOptions());
        }
        return result;
    }

    public static ArrayList<BoxFactorOption> getBoxFactorOptions(BoxFactor.BoxFactorType type,
                                                                 BoxFactorOption.BoxFactorOptionType optionType, Integer verticalId) {
        ArrayList<BoxFactorOption> result = new ArrayList<>();
        for (BoxFactorOption option : findOptions(type, verticalId)) {
            // A null option type keeps every option.
            if (optionType == null || option.getOptionType() == optionType) result.add(option);
        }
        return result;
    }

    public static ArrayList<BoxFactorOption> getOptions(BoxFactor.BoxFactorType type,
                                                        BoxFactorOption.BoxFactorOptionType optionType, Integer verticalId) {
        return getBoxFactorOptions(type, optionType, verticalId);
    }

    public static ArrayList<BoxFactorOption> findOptionsOfType(BoxFactor.BoxFactorType type,
                                                               BoxFactorOption.BoxFactorOptionType optionType, Integer verticalId) {
        return getBoxFactorOptions(type, optionType, verticalId);
    }

    public static ArrayList<BoxFactorOption> getOptionsOfType(BoxFactor.BoxFactorType type,
                                                              BoxFactorOption.BoxFactorOptionType optionType, Integer verticalId) {
        return getBoxFactorOptions(type, optionType, verticalId);
    }

    /**
     * The option with this id in any loaded factor, nested options included; null if none.
     */
    public static BoxFactorOption getOption(Integer optionId) {
        if (optionId == null || factors == null) return null;
        for (BoxFactor factor : factors) {
            // Both the regular and the inventory options are searched, in that order, for each
            // factor.
            ArrayList<ArrayList<BoxFactorOption>> lists = new ArrayList<>();
            lists.add(factor.getOptions());
            lists.add(factor.getInventoryOptions());
            for (ArrayList<BoxFactorOption> options : lists) {
                if (options == null) continue;
                for (BoxFactorOption option : options) {
                    // getSelfOrChildMatching checks the option and its nested options; the first
                    // match found across factors wins.
                    BoxFactorOption match = option.getSelfOrChildMatching(optionId);
                    if (match != null) return match;
                }
            }
        }
        return null;
    }

    public static BoxFactorOption getOptionById(Integer optionId) {
        return getOption(optionId);
    }

    public static BoxFactorOption getBoxFactorOption(Integer optionId) {
        return getOption(optionId);
    }

    static Integer verticalOfOption(Integer optionId) {
        if (optionId != null && factors != null) {
            for (BoxFactor factor : factors) {
                // Falls back to the active vertical when the id is null, factors are not loaded,
                // or no factor holds the option.
                if (factor.hasOptionWithId(optionId)) return factor.getVerticalId();
            }
        }
        return getCurrentBoxId();
    }

    /**
     * The user's choices in the vertical's factors of the type (any type when null). Never null.
     */
    public static ArrayList<BoxFactorOptionChoice> getChoices(BoxFactor.BoxFactorType type, Integer verticalId) {
        ArrayList<BoxFactorOptionChoice> result = new ArrayList<>();
        for (BoxFactor factor : getBoxFactors(type, verticalId)) {
            // A null vertical gathers choices from both verticals.
            if (factor.getChoices() != null) result.addAll(factor.getChoices());
        }
        return result;
    }

    public static ArrayList<BoxFactorOptionChoice> findChoices(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getChoices(type, verticalId);
    }

    public static ArrayList<BoxFactorOptionChoice> getOptionChoices(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getChoices(type, verticalId);
    }

    public static ArrayList<BoxFactorOptionChoice> getBoxFactorChoices(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getChoices(type, verticalId);
    }

    /**
     * The active vertical's first choice of the type, or null.
     */
    public static BoxFactorOptionChoice getChoice(BoxFactor.BoxFactorType type) {
        ArrayList<BoxFactorOptionChoice> choices = getChoices(type, getCurrentBoxId());
        // The order follows the factors, then each factor's choices.
        return choices.isEmpty() ? null : choices.get(0);
    }

    public static BoxFactorOptionChoice findChoice(BoxFactor.BoxFactorType type) {
        return getChoice(type);
    }

    public static int countChoices(BoxFactor.BoxFactorType type, Integer verticalId) {
        return getChoices(type, verticalId).size();
    }

    public static Integer getChosenCount(BoxFactorOption option) {
        int count = 0;
        // Counts across every vertical's factors, not just the active one.
        if (option == null || factors == null) return count;
        for (BoxFactor factor : factors) {
            if (factor.getChoices() == null) continue;
            for (BoxFactorOptionChoice choice : factor.getChoices()) {
                if (option.isOrHasOption(choice.getBoxFactorOptionId())) {
                    // A null quantity counts as 1: choices of quantity 2 and null for the option
                    // give 3.
                    count += choice.getQuantity() == null ? 1 : choice.getQuantity();
                }
            }
        }
        return count;
    }

    public static int getOptionQuantity(BoxFactorOption option) {
        return getChosenCount(option);
    }

    public static int getOptionQuantity(ProductOption option) {
        // Looked up by product id among the active vertical's add-on choices.
        return option == null ? 0 : productQuantity(option.getProductId());
    }

    public static boolean isInStock(BoxFactorOption option) {
        return option != null && option.isInStock();
    }

    public static boolean isOptionAvailable(BoxFactorOption option) {
        return isInStock(option);
    }

    static BoxFactorOptionChoice findProductChoice(Integer productId, Integer verticalId) {
        if (productId == null) return null;
        for (BoxFactorOptionChoice choice : getChoices(BoxFactor.BoxFactorType.ADD_ON, verticalId)) {
            // Compared with equals, so boxed ids match by value; the first match wins.
            if (productId.equals(choice.getProductId())) return choice;
        }
        return null;
    }

    static int productQuantity(Integer productId) {
        BoxFactorOptionChoice choice = findProductChoice(productId, getCurrentBoxId());
        if (choice == null) return 0;
        // A choice without a quantity counts as one item.
        return choice.getQuantity() == null ? 1 : choice.getQuantity();
    }

    public static int getProductQuantity(Product product) {
        return product == null ? 0 : productQuantity(product.getProductId());
    }

    public static int getAddOnQuantity(Product product) {
        return getProductQuantity(product);
    }

    public static int getBoxFactorCount(Product product) {
        return getProductQuantity(product);
    }

    /**
     * Items chosen to ship with the active vertical's box.
     */
    public static int getAddOnsCount() {
        int count = 0;
        for (BoxFactorOptionChoice choice : getChoices(BoxFactor.BoxFactorType.ADD_ON, getCurrentBoxId())) {
            // Add-on choices with quantities 2, null and 1 give 4.
            count += choice.getQuantity() == null ? 1 : choice.getQuantity();
        }
        return count;
    }

    public static int getAddedItemCount() {
        return getAddOnsCount();
    }

    public static int getFactorCount() {
        return getAddOnsCount();
    }

    public static boolean isAddOnEligible(Product product) {
        // Only the AVAILABLE value counts; any other availability, or none, is false.
        return product != null && product.getAddOnsAvailability() == Product.Availability.AVAILABLE;
    }

    /**
     * The product can ship with the box and the active vertical's add-ons are open.
     */
    public static boolean isShipWithBoxEnabled(Product product) {
        return product != null && product.allowsShipWithBox()
                && getFactorState(BoxFactor.BoxFactorType.ADD_ON, getCurrentBoxId()) == STATE_OPEN;
    }

    /**
     * The eligibility rule ids of the user, from the eligibility or else the last factor load.
     */
    public static ArrayList<Integer> getIneligibilities() {
        // The eligibility's list wins over the one from the last factor load; with neither, an
        // empty list is returned.
        if (cachedEligibility != null && cachedEligibility.getEligibilityRuleIds() != null) {
            return cachedEligibility.getEligibilityRuleIds();
        }
        return eligibilityRuleIds != null ? eligibilityRuleIds : new ArrayList<Integer>();
    }

    // ----- active vertical

    /**
     * The vertical whose box is being customized: the one picked last, else the user's own.
     */
    public static Integer getCurrentBoxId() {
        return activeVerticalId != null ? activeVerticalId : getDefaultFactorId();
    }

    public static Integer getDefaultFactorId() {
        // The user's gender code from ChallengeLauncher serves as the vertical id.
        return ChallengeLauncher.getGenderCode();
    }

    public static Integer getActiveVerticalId() { return getCurrentBoxId(); }
    public static Integer getCurrentVerticalId() { return getCurrentBoxId(); }
    public static Integer getCurrentGender() { return getCurrentBoxId(); }
    public static Integer getCurrentGenderCode() { return getCurrentBoxId(); }
    public static Integer getSelectedGender() { return getCurrentBoxId(); }
    public static Integer getGender() { return getCurrentBoxId(); }
    public static Integer getMiniBoxes() { return getCurrentBoxId(); }
    public static Integer currentFactorId() { return getCurrentBoxId(); }

    public static Integer getSelectedFactorId() {
        // Unlike getCurrentBoxId there is no fallback to the user's own vertical, so this can be
        // null.
        if (selectedFactor != null) return selectedFactor.getVerticalId();
        return activeVerticalId;
    }

    /**
     * "women" for vertical 1, "men" for 2.
     */
    public static String getVerticalName(Integer verticalId) {
        return ChallengeLauncher.genderFromCode(verticalId);
    }

    public static String getVerticalName() {
        return getVerticalName(getCurrentBoxId());
    }

    public static String getAddOnTypeName(int verticalId) {
        return getVerticalName(verticalId);
    }

    public static int getBoxType() {
        return getCurrentBoxId();
    }

    // ----- the next box: month, names, colours

    /**
     * The month the vertical's customization is for, else the next calendar month.
     */
    static Calendar getBoxCalendar(Integer verticalId) {
        Integer vertical = verticalId != null ? verticalId : getCurrentBoxId();
        Calendar calendar = Calendar.getInstance();
        // The first factor with a customization month decides; a null vertical is replaced by the
        // active one first.
        for (BoxFactor factor : getBoxFactors(null, vertical)) {
            if (factor.getCustomizationMonth() != null) {
                calendar.setTime(factor.getCustomizationMonth());
                return calendar;
            }
        }
        // Day 1 is set before adding a month so the result is the first of the next month: from
        // the 31st of January this gives the 1st of February, not a clamped day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar;
    }

    static String monthName(Calendar calendar) {
        // Month names come from the device locale, indexed by the 0-based Calendar.MONTH.
        return new DateFormatSymbols(Locale.getDefault()).getMonths()[calendar.get(Calendar.MONTH)];
    }

    /** 1 to 12. */
    public static Integer getBoxMonth(Integer verticalId) {
        // Adds 1 to Calendar's 0-based month.
        return getBoxCalendar(verticalId).get(Calendar.MONTH) + 1;
    }

    public static Integer getNextCycleMonth(int verticalId) {
        return getBoxMonth(verticalId);
    }

    public static Integer getBoxYear(Integer verticalId) {
        return getBoxCalendar(verticalId).get(Calendar.YEAR);
    }

    /** The month's name, e.g. "March". */
    public static String getBoxName(Integer verticalId) {
        return monthName(getBoxCalendar(verticalId));
    }

    public static String getBoxName() {
        return getBoxName(null);
    }

    /** E.g. "March Beauty Box". */
    public static String getBoxTitle(Integer verticalId) {
        Integer vertical = verticalId != null ? verticalId : getCurrentBoxId();
        // The word comes from ChallengeLauncher.isMenCode: men's boxes read "Grooming", every
        // other vertical "Beauty".
        return getBoxName(vertical) + (ChallengeLauncher.isMenCode(vertical) ? " Grooming" : " Beauty") + " Box";
    }

    public static String getBoxTitle() {
        return getBoxTitle(null);
    }

    public static String getNavigationTitle(Integer verticalId) {
        // Upper-cased with the device locale, e.g. "MARCH BEAUTY BOX".
        return getBoxTitle(verticalId).toUpperCase(Locale.getDefault());
    }

    public static String getBoxSeason() {
        // Seasons follow the box month: 3 to 5 Spring, 6 to 8 Summer, 9 to 11 Fall, and 12, 1 and
        // 2 Winter; a box for month 12 gives "Winter".
        int month = getBoxMonth(null);
        if (month >= 3 && month <= 5) return "Spring";
        if (month >= 6 && month <= 8) return "Summer";
        if (month >= 9 && month <= 11) return "Fall";
        return "Winter";
    }

    public static String getBillingMonth() {
        return getBoxName(null);
    }

    /** "1st" or "15th", after the billing cycle. */
    public static String getBillingDay() {
        // Only cycle 2 gives "15th"; null or any other value gives "1st".
        return (billingCycle != null && billingCycle == 2) ? "15th" : "1st";
    }

    public static String getRebillMonth() {
        return getBillingMonth();
    }

    public static String getRebillDay() {
        return getBillingDay();
    }

    /** E.g. "March 1st". */
    public static String getBoxDate() {
        return getBillingMonth() + " " + getBillingDay();
    }

    public static String getNextMonth() {
        // Calendar rolls the year, so a box month of December gives "January".
        Calendar calendar = (Calendar) getBoxCalendar(null).clone();
        calendar.add(Calendar.MONTH, 1);
        return monthName(calendar);
    }

    public static String getOptionTitle(Integer verticalId) {
        // With a null vertical this reads the first ADD_ON factor of any vertical.
        BoxFactor factor = firstFactor(BoxFactor.BoxFactorType.ADD_ON, verticalId);
        return factor != null ? factor.getTitle() : null;
    }

    /**
     * The running promotion as banner text, e.g. "20% off items that ship with your box"; null
     * when none runs.
     */
    public static SpannableString getOfferText() {
        if (currentPromotion == null || currentPromotion.getDiscount() == null) return null;
        // Only the discount type "percent" appends a percent sign: discount "20" of that type
        // gives "20% off items that ship with your box", and any other type uses the discount text
        // as sent.
        String discount = "percent".equals(currentPromotion.getDiscountType())
                ? currentPromotion.getDiscount() + "%" : currentPromotion.getDiscount();
        return new SpannableString(discount + " off items that ship with your box");
    }

    public static SpannableString getOfferBannerText() {
        return getOfferText();
    }

    public static BoxFactorContent getContent(Integer verticalId) {
        // Null until a content request for the vertical has been stored.
        return contentCache.get(verticalId);
    }

    public static BBXImage getBoxImage(Integer verticalId) {
        BoxFactorContent content = getContent(verticalId);
        // Null when there is no content or no image URL.
        return content != null && content.getBoxImageUrlString() != null ? new BBXImage(content.getBoxImageUrlString()) : null;
    }

    public static String getBoxColor1(Integer verticalId) {
        BoxFactorContent content = getContent(verticalId);
        return content != null ? content.getColor1String() : null;
    }

    public static String getBoxColor2(Integer verticalId) {
        BoxFactorContent content = getContent(verticalId);
        return content != null ? content.getColor2String() : null;
    }

    /** The box's first colour as "#rrggbb", white without content. */
    public static String getPrimaryColor(Integer verticalId) {
        return asColor(getBoxColor1(verticalId), "#FFFFFF");
    }

    public static String getSecondaryColor(Integer verticalId) {
        return asColor(getBoxColor2(verticalId), "#F2F2F2");
    }

    static String asColor(String value, String fallback) {
        // Null or empty values give the fallback; "ff0000" becomes "#ff0000" and "#ff0000" is kept
        // as is.
        if (value == null || value.length() == 0) return fallback;
        return value.startsWith("#") ? value : "#" + value;
    }
}
