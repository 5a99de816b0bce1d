/*
 * Handles the result of the order-placing call for a CheckoutFragment. A failure clears the
 * in-progress flag. If the error carries 3-D Secure data, it starts either the setup step or the
 * version 2 challenge; otherwise it shows the place-order error. A success sends purchase
 * analytics built from the fragment's cart and posts a positional order event. It then leaves
 * checkout, shows a success modal and refreshes the user with a callback aimed at the Boxes or
 * Discover tab.
 */
package checkout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.FragmentActivity;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.models.cart.BBXCheckoutConfirmation;
import com.calvitec.calvitec.models.user.BBXUser;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api.CartManager;
import app.api.EmptyCallback;
import app.cylevan.BoxCollectionFragment;
import app.discover.DiscoverFragment;
import app.maintenance.UserLoadCallback;
import app.modal.ErrorFragment;
import network.ApiCallback;
import network.ApiError;
import org.json.JSONObject;
import retrofit2.Response;
import tracking.SessionStore;

public class CheckoutCallback extends ApiCallback {
    public final CheckoutFragment fragment;
    
    public CheckoutCallback(CheckoutFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void failure(ApiError error) {
        // Cleared first, before any early return or exception, so an order can be placed again
        // whichever branch follows.
        fragment.orderInProgress = false;
        try {
            // Nothing is shown when the fragment is detached.
            if (fragment.getActivity() != null) {
                // A JSON error body carries the 3-D Secure data for the next checkout step
                JSONObject jwtJson = error.threeDSData;
                if (jwtJson != null) {
                    if (fragment.getActivity() != null) {
                        if (fragment.rootLayout != null) {
                            // optString yields an empty string for a missing key, so the isEmpty
                            // checks below decide which step the data belongs to.
                            String jwt = jwtJson.optString("jwt");
                            String cardinalUrl = jwtJson.optString("url");
                            String cardBin = jwtJson.optString("bin");
                            String transactionKey = jwtJson.optString("reference");
                            String responsePayload = jwtJson.optString("payload");
                            // Quote id of the current cart, used by both steps.
                            int quoteId = CartManager.getCart().getQuoteId();
                            // Step 1 is tested first. When jwt, url and bin are all present, setup
                            // starts with the jwt and quote id, even if reference and payload are
                            // also present.
                            if (jwt != null && !jwt.isEmpty() && cardinalUrl != null && !cardinalUrl.isEmpty() && cardBin != null && !cardBin.isEmpty()) {
                                HashMap<String, Object> traceMap1 = new HashMap<>();
                                traceMap1.put("url", cardinalUrl);
                                traceMap1.put("bin", cardBin);
                                EventTracker.getInstance().logger.log("Got response from Step1", error, traceMap1);
                                CheckoutFragment.startCardinalSetup(fragment, jwt, quoteId);
                            } else if (transactionKey != null && !transactionKey.isEmpty() && jwt != null && !jwt.isEmpty() && responsePayload != null && !responsePayload.isEmpty() && cardinalUrl != null && !cardinalUrl.isEmpty()) {
                                HashMap<String, Object> traceMap2 = new HashMap<>();
                                traceMap2.put("reference", transactionKey);
                                traceMap2.put("payload", responsePayload);
                                traceMap2.put("url", cardinalUrl);
                                EventTracker.getInstance().logger.log("Got response from Step2", error, traceMap2);
                                String authenticationVersion = jwtJson.optString("authenticationVersion");
                                if (authenticationVersion == null || authenticationVersion.isEmpty()) {
                                    fragment.showPlaceOrderError(null);
                                    return;
                                }
                                HashMap<String, Object> versionMap = new HashMap<>();
                                versionMap.put("authentication_version", authenticationVersion);
                                EventTracker.getInstance().logger.log("Got response from Step2 - found 3DS version:", error, versionMap);
                                // Only versions starting with "2" launch the version 2 flow, with
                                // reference, payload and the quote id as text. For example,
                                // "2.1.0" goes there, while "1.0.2" is logged and ends in the
                                // generic error.
                                if (authenticationVersion.startsWith("2")) {
                                    CheckoutFragment.launch3dsV2Flow(fragment, transactionKey, responsePayload, String.valueOf(quoteId));
                                    return;
                                }
                                EventTracker.getInstance().logger.log("START launch 3ds v1 flow", error, null);
                                fragment.showPlaceOrderError(null);
                            }
                        }
                    }
                } else {
                    // Errors without 3-D Secure data go to showPlaceOrderError with the error
                    // itself rather than null.
                    fragment.showPlaceOrderError(error);
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above removes the full-screen loading modal so it does
            // not stay over the screen, and the trace is printed.
            fragment.getNavigationActivity().hideModal("modal.full.screen.loading");
            e.printStackTrace();
        }
    }

    @Override
    public void success(Object result, Response response) {
        // A null confirmation, like a null fragment cart, skips all analytics below but not the
        // navigation after them.
        BBXCheckoutConfirmation checkoutConfirmation = (BBXCheckoutConfirmation) result;
        EventTracker.getInstance().logger.log("Checkout is complete", null, null);
        FragmentActivity context = fragment.getActivity();
        BBXCart cart = fragment.cart;
        if (!(cart == null || checkoutConfirmation == null)) {
            // Order summary for the order-placed event. Missing values become "0" or "No".
            HashMap<String, String> tmpEventDetails = new HashMap<>();
            tmpEventDetails.put("order_size", cart.getItemQuantityTotal() != null ? String.valueOf(cart.getItemQuantityTotal()) : "0");
            tmpEventDetails.put("points_used", cart.getPointsApplied() != null && cart.getPointsApplied() > 0 ? "Yes" : "No");
            tmpEventDetails.put("promo_used", cart.getCouponCode() != null && cart.getCouponCode().length() > 0 ? "Yes" : "No");
            tmpEventDetails.put("giftcard_used", cart.getGiftCodes() != null && cart.getGiftCodes().size() > 0 ? "Yes" : "No");
            tmpEventDetails.put("taxes", cart.getReceiptTax() != null ? cart.getReceiptTax().getAmount() : "0");
            tmpEventDetails.put("order_subtotal", cart.getReceiptSubtotal() != null ? cart.getReceiptSubtotal().getAmount() : "0");
            tmpEventDetails.put("order_total", cart.getReceiptTotal() != null ? cart.getReceiptTotal().getAmount() : "0");
            // UTM parameters are merged in last, so a UTM key with the same name as a summary key
            // replaces that value.
            HashMap<String, String> utmParams = EventTracker.getInstance().utmParams;
            if (utmParams.size() > 0) {
                tmpEventDetails.putAll(utmParams);
            }
            for (BBXCartItem cartItem : cart.getProducts()) {
                Integer productId = cartItem.getIdentifier();
                String productName = cartItem.getName();
                Integer quantity = cartItem.getQuantity();
                EventTracker.logProductPurchased(context, productId, productName, cartItem.getAnalyticsProductType());
            }
            // Builds one Bundle per item with id, name, category, unit price and quantity for the
            // purchase event, and calls logProductPurchased for each item in this loop as well.
            ArrayList<Bundle> items = new ArrayList<>();
            for (BBXCartItem cartItem2 : cart.getProducts()) {
                Integer productId2 = cartItem2.getIdentifier();
                String productName2 = cartItem2.getName();
                Integer quantity2 = cartItem2.getQuantity();
                EventTracker.logProductPurchased(context, productId2, productName2, cartItem2.getAnalyticsProductType());
                Bundle item = new Bundle();
                item.putString("item_id", cartItem2.getIdentifier().toString());
                item.putString("item_name", cartItem2.getName());
                item.putString("item_category", cartItem2.getProductType());
                item.putDouble("price", cartItem2.getUnitPrice().getDoubleAmount());
                // Quantity is stored as a long from the Integer's int value.
                item.putLong("quantity", cartItem2.getQuantity().intValue());
                items.add(item);
            }
            // The purchase event is sent only for a non-empty cart. Value and currency come from
            // the receipt total, and tax from the receipt tax.
            if (items.size() > 0) {
                String transactionId2 = checkoutConfirmation.getOrderId();
                double receiptValue2 = cart.getReceiptTotal().getDoubleAmount();
                String currency2 = cart.getReceiptTotal().getCurrency();
                double taxValue2 = cart.getReceiptTax().getDoubleAmount();
                // Bundle.putParcelableArray needs an array, so the item bundles are copied into
                // one.
                Parcelable[] parcelables;
                if (items.size() > 0) {
                    parcelables = new Parcelable[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        parcelables[i] = items.get(i);
                    }
                } else {
                    parcelables = null;
                }
                Bundle purchaseBundle = new Bundle();
                purchaseBundle.putString("transaction_id", transactionId2);
                purchaseBundle.putString("affiliation", "AndroidApp");
                purchaseBundle.putString("currency", currency2);
                purchaseBundle.putDouble("value", receiptValue2);
                purchaseBundle.putDouble("tax", taxValue2);
                purchaseBundle.putString("market", Region.getCountryCode());
                purchaseBundle.putParcelableArray("items", parcelables);
                // Skipped when SessionStore holds no analytics instance.
                FirebaseAnalytics analytics = SessionStore.firebaseAnalytics;
                if (analytics != null) {
                    // Logs the "purchase" event through Firebase Analytics
                    analytics.logEvent("purchase", purchaseBundle);
                }
            }
            // A non-empty coupon code also sends a promo-redeemed event carrying the code.
            if (cart.getCouponCode() != null && cart.getCouponCode().length() > 0) {
                String couponCode = cart.getCouponCode();
                HashMap<String, String> promoCodeArg = new HashMap<>();
                if (couponCode == null) {
                    couponCode = "None";
                }
                promoCodeArg.put("promo_code", couponCode);
                EventTracker.logLocalyticsEvent(R.string.localytics_event_promo_code_redeemed, "promo_redeemed", "order", promoCodeArg);
            }
            EventTracker.logLocalyticsEvent(R.string.localytics_event_order_placed, "success", "order", tmpEventDetails);
            String orderNumber = checkoutConfirmation.getOrderId();
            EventTracker.getInstance();
            // Positional fields of the order event
            ArrayList<String> eventFields = new ArrayList<>(11);
            // Eleven fields are filled by index. They are seconds since the epoch, a constant "1",
            // cached boxes, purchase count, an empty field, the order id, "android", the utmz
            // value, and three empty fields. For example, 12345678 ms gives "12345" at index 0.
            eventFields.add(0, String.valueOf(System.currentTimeMillis() / 1000L));
            eventFields.add(1, "1");
            eventFields.add(2, UserSession.getBoxesCache());
            eventFields.add(3, String.valueOf(UserSession.getPurchasesCount()));
            eventFields.add(4, "");
            eventFields.add(5, orderNumber);
            eventFields.add(6, "android");
            String utmzValue = null;
            // The last entry whose key contains "utmz" wins. HashMap iteration order is
            // unspecified, so with several such keys which one is chosen is not fixed.
            for (Map.Entry<String, String> entry : EventTracker.getInstance().utmParams.entrySet()) {
                if (entry.getKey().contains("utmz")) {
                    utmzValue = entry.getValue();
                }
            }
            eventFields.add(7, utmzValue == null ? "" : utmzValue);
            eventFields.add(8, "");
            eventFields.add(9, "");
            eventFields.add(10, "");
            String eventPayload = EventTracker.joinScreenPath(eventFields);
            // Nothing is sent when joinScreenPath returns null.
            if (eventPayload != null) {
                // The response to the order event is discarded through EmptyCallback.
                EventTracker.getInstance().orderApi.logEvent(eventPayload).enqueue(new EmptyCallback());
            }
        }
        // Cleared on success whether or not the analytics ran.
        fragment.orderInProgress = false;
        UserSession sessionManager = UserSession.instance;
        if (sessionManager != null) {
            // Starts a visit log with the session's logging type only when a session instance
            // exists.
            EventTracker.logVisitStarted(sessionManager.loggingType, true, true);
        }
        // The UI steps need an attached NavigationActivity host; otherwise none of them run.
        if (fragment.getActivity() != null && (fragment.getActivity() instanceof NavigationActivity)) {
            NavigationActivity navigationActivity = fragment.getNavigationActivity();
            navigationActivity.hideModal("modal.full.screen.loading");
            navigationActivity.onBackPressed();
            // only while the back press left checkout open (closeCheckout drops the header)
            if (navigationActivity.mainContainer.checkoutHeader != null) {
                navigationActivity.mainContainer.refresh();
            }
            String successTitle = navigationActivity.getResources().getString(R.string.checkout_success_title);
            String successBody = navigationActivity.getResources().getString(R.string.checkout_success_body);
            String successButton = navigationActivity.getResources().getString(R.string.checkout_success_button);
            // ErrorFragment is reused for the success message, with its title, body and dismiss
            // text set from the success strings.
            ErrorFragment errorFragment = new ErrorFragment();
            errorFragment.titleText = successTitle;
            errorFragment.messageText = successBody;
            errorFragment.dismissText = successButton;
            navigationActivity.showFragment(errorFragment, "modal.error");
            // The menu's subscribe entry is recomputed for the user held in the session.
            if (navigationActivity.menuFragment != null) {
                BBXUser user = UserSession.getUser();
                navigationActivity.menuFragment.updateSubscribeVisibility(user);
            }
            Handler handler = new Handler();
            // A pending cart with subscription products selects the Boxes tab, otherwise Discover.
            // The flag, tab name and localized title are passed to UserLoadCallback.
            boolean hasSubscription = CartManager.getInstance().pendingCart != null && CartManager.getInstance().pendingCart.hasSubscriptionProducts();
            String fragmentName;
            String tabName;

            if (hasSubscription) {
                new BoxCollectionFragment();
                fragmentName = navigationActivity.getResources().getString(R.string.boxes_capitalized);
                tabName = "Boxes";
            } else {
                new DiscoverFragment();
                fragmentName = navigationActivity.getString(R.string.discover_capitalized);
                tabName = "Discover";
            }
            // The user refresh runs last and hands the Handler created above to its callback.
            UserSession.getInstance(navigationActivity.getApplicationContext()).refreshUser(new UserLoadCallback(navigationActivity, handler, hasSubscription, tabName, fragmentName));
        }
    }
}
