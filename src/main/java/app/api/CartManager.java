/*
 * Holds one shared cart and wraps the shop API calls that change it. Each success stores the
 * returned cart in the singleton, then notifyCartUpdated tells every listener and the activity's
 * badge, before any caller callback is answered. Setting a shipping address starts a chain:
 * refreshVipShipping fetches methods, CheapestShippingCallback sets the cheapest one, and
 * ShippingMethodSetCallback finally answers the caller. The static cartChanged flag is raised by
 * adding items or changing address, and lowered when a method is set. getInstance builds the API
 * and listener list on first use.
 */
package app.api;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.apis.ShopApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.wrappers.BBXCartShippingMethodCollection;
import app.listeners.CartListener;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class CartManager {
    /**
     * Created by getInstance; removeListener checks it directly so that removing a listener never
     * builds an instance.
     */
    public static CartManager instance;

    public BBXCart cart;
    public BBXCart pendingCart;
    public ShopApi api;
    public ArrayList<CartListener> listeners;
    /**
     * Raw payment entries keyed by field name; isCheckoutReady looks here for card number, cvv and
     * both expiry keys when the cart alone does not settle readiness.
     */
    public HashMap<String, Object> paymentFields;
    /**
     * Optional; when set, notifyCartUpdated also refreshes its cart badge.
     */
    public NavigationActivity activity;
    /**
     * Recomputed by refreshVipShipping on each shipping-method fetch, and set to false when that
     * fetch fails.
     */
    public boolean vipFreeShipping;

    // Set when the cart changes in a way that may call for a new shipping method.
    // Cleared once a shipping method has been set.
    public static boolean cartChanged;

    public CartManager() {
        vipFreeShipping = false;
    }

    /**
     * Has no locking; api and listeners are set only when the instance is first built.
     */
    public static CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();

            instance.api = ApiFactory.createShopApi();

            instance.listeners = new ArrayList<>();
        }

        return instance;
    }

    // Returns a handle to the cart.
    // This can return NULL if the cart is unavailable.
    public static BBXCart getCart() {
        return getInstance().cart;
    }

    public static void refreshCart() {
        // Replaces the cached cart with the server's copy and notifies; a failure keeps the old
        // cart and notifies no one.
        getInstance().api.getCart().enqueue(new ApiCallback<BBXCart>() {
            @Override
            public void success(BBXCart responseObject, Response original) {
                getInstance().cart = responseObject;

                notifyCartUpdated(getInstance());
            }

            @Override
            public void failure(ApiError error) {
            }
        });
    }

    // Adds an item to the cart.
    // The callback can be null. Otherwise it accepts the cart returned by the server.
    public static void addCartItem(Integer itemId,
                                   Integer quantity,
                                   final ApiCallback<BBXCart> callback)
    {
        getInstance().api.addCartItem(itemId, quantity).enqueue(new ApiCallback<BBXCart>() {
            @Override
            public void success(BBXCart responseObject, Response original) {
                // Adding an item may call for a new shipping method, so the flag is raised before
                // listeners see the new cart.
                cartChanged = true;

                getInstance().cart = responseObject;

                notifyCartUpdated(getInstance());

                // Visit logging runs only when a session exists; the caller callback comes last,
                // after the cache and listeners are updated.
                UserSession current = UserSession.instance;

                if (current != null) {
                    EventTracker.logVisitStarted(current.loggingType,
                                                 true,
                                                 true);
                }

                if (callback != null) {
                    callback.success(responseObject, original);
                }
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Returns true early when a loaded cart needs no payment, totals zero or uses a saved card;
     * otherwise all four card fields must be in paymentFields. With no cart loaded, only the field
     * check decides.
     */
    public static boolean isCheckoutReady() {
        // If the cart is loaded and the cart doesn't require a payment method, it's always valid.
        if (getInstance().cart != null) {
            if (!getInstance().cart.getIsPaymentRequired()) {
                return true;
            }

            // If the cart total is 0, there's no reason to have a payment method set.
            if (Float.valueOf(getInstance().cart.getReceiptTotal().getAmount()) == 0) {
                return true;
            }

            // If the cart is using a saved credit card then we're always valid.
            if (getInstance().cart.getIsUsingSavedCreditCard()) {
                return true;
            }
        }

        final CartManager instance = getInstance();

        if (instance.paymentFields == null) {
            return false;
        }

        // Only the keys' presence is checked, so a key mapped to null or an empty string still
        // counts.
        final String ccKey = "credit_card_number";
        final String expM  = "expiration_month";
        final String expY  = "expiration_year";
        final String cvv   = "cvv";

        if (!instance.paymentFields.containsKey(ccKey)) {
            return false;
        }

        if (!instance.paymentFields.containsKey(cvv)) {
            return false;
        }

        if (!instance.paymentFields.containsKey(expM)) {
            return false;
        }

        return instance.paymentFields.containsKey(expY);
    }

    // Gets the cart quantity for a product item.
    public static Integer getProductQuantity(Integer productId) {
        // Sums quantities over every cart line whose identifier equals productId, so lines of 2
        // and 1 for the same product give 3; no loaded cart gives 0.
        if (getInstance().cart == null) {
            return 0;
        }

        Integer result = 0;

        for (BBXCartItem item : getInstance().cart.getProducts()) {
            if (item.getIdentifier().equals(productId)) {
                result += item.getQuantity();
            }
        }

        return result;
    }

    /**
     * A listener already registered is not added twice, so each is notified once per update.
     */
    public static void addListener(CartListener listener) {
        ArrayList<CartListener> list = getInstance().listeners;

        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void removeListener(CartListener listener) {
        if (instance == null) {
            return;
        }

        ArrayList<CartListener> list = getInstance().listeners;

        if (list.contains(listener)) {
            list.remove(listener);
        }
    }

    // Sets the billing address id.
    // @param callback will be notified with the resulting cart on API success.
    public static void updateBillingAddress(Integer id,
                                            final ApiCallback<BBXCart> callback)
    {
        // Unlike the shipping calls, a new billing address leaves cartChanged and any discounts
        // alone.
        getInstance().api.setBillingAddress(id).enqueue(new ApiCallback<BBXCart>() {
            @Override
            public void success(BBXCart responseObject, Response original) {
                getInstance().cart = responseObject;

                notifyCartUpdated(getInstance());

                if (callback != null) {
                    callback.success(responseObject, original);
                }
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    // Sets the shipping address id.
    // @param callback will be notified with the resulting cart on API success.
    public static void updateShippingAddress(Integer id,
                                             final ApiCallback<BBXCart> callback)
    {
        getInstance().api.setShippingAddress(id).enqueue(new ApiCallback<BBXCart>() {
            @Override
            public void success(BBXCart responseObject, Response original) {
                // A new address may call for a new shipping method, so the flag is raised and the
                // caller's callback goes to CheapestShippingCallback, which answers it only after
                // a method is chosen and set, or with the cached cart if that fails.
                cartChanged = true;

                ApiCallback<BBXCartShippingMethodCollection> inner =
                        new CheapestShippingCallback(callback, original);

                refreshVipShipping(getInstance().api, inner);

                // Clear payment info, points and saved card when discounts were applied.
                if (CartManager.hasAppliedDiscounts(responseObject)) {
                    responseObject.setPaymentInfo(null);
                    responseObject.setIsUsingPoints(false);
                    responseObject.setIsUsingSavedCreditCard(false);
                }

                // Listeners hear of this cart here, and again when ShippingMethodSetCallback
                // stores the cart with the chosen method.
                getInstance().cart = responseObject;

                notifyCartUpdated(getInstance());
            }

            @Override
            public void failure(ApiError error) {
                // On failure the method chain never starts, so the caller gets the error directly.
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    // Sets the shipping method.
    // @param callback will be notified with the resulting cart on API success.
    public static void updateShippingMethod(String methodId,
                                            final ApiCallback<BBXCart> callback)
    {
        getInstance().api.setShippingMethods(methodId).enqueue(new ApiCallback<BBXCart>() {
            @Override
            public void success(BBXCart responseObject, Response original) {
                // Setting any method lowers the flag; on the CheapestShippingCallback path,
                // ShippingMethodSetCallback lowers it as well.
                cartChanged = false;

                // Clear payment info, points and saved card when discounts were applied.
                if (CartManager.hasAppliedDiscounts(responseObject)) {
                    responseObject.setPaymentInfo(null);
                    responseObject.setIsUsingPoints(false);
                    responseObject.setIsUsingSavedCreditCard(false);
                }

                getInstance().cart = responseObject;

                notifyCartUpdated(getInstance());

                if (callback != null) {
                    callback.success(responseObject, original);
                }
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Fetches the shipping methods and sets vipFreeShipping only when a user is logged in, is VIP
     * and the response asks for VIP free shipping, then hands the result to callback. callback
     * must not be null, since both paths call it without a check.
     */
    public static void refreshVipShipping(ShopApi api, final ApiCallback<BBXCartShippingMethodCollection> callback) {
        api.getShippingMethods().enqueue(new ApiCallback<BBXCartShippingMethodCollection>() {
            @Override
            public void success(BBXCartShippingMethodCollection responseObject, Response original) {
                BBXUser current = UserSession.getUser();

                CartManager manager = CartManager.getInstance();

                manager.vipFreeShipping = false;

                if (current != null && current.getVip() && responseObject.shouldDisplayVipFreeShipping()) {
                    manager.vipFreeShipping = true;
                }

                callback.success(responseObject, original);
            }

            @Override
            public void failure(ApiError error) {
                getInstance().vipFreeShipping = false;

                callback.failure(error);
            }
        });
    }

    /**
     * Passes each listener the cart as now cached, then updates the activity's badge if an
     * activity is attached.
     */
    public static void notifyCartUpdated(CartManager current) {
        for (CartListener listener : current.listeners) {
            listener.onCartUpdated(current.cart);
        }

        if (current.activity != null) {
            current.activity.updateCartBadge(current.cart);
        }
    }

    /**
     * True when the cart uses points, has at least one gift code, has a non-empty coupon code or
     * has a positive points total; a null cart gives false. The shipping setters use it to drop
     * payment info, points and the saved-card choice from the returned cart.
     */
    public static boolean hasAppliedDiscounts(BBXCart cart) {
        return cart != null &&
               (cart.getIsUsingPoints() ||
               (cart.getGiftCodes() != null && cart.getGiftCodes().size() > 0) ||
               (cart.getCouponCode() != null && cart.getCouponCode().length() > 0) ||
               cart.getPointsApplied() > 0);
    }
}
