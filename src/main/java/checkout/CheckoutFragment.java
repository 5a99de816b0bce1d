/*
 * Drives a checkout screen. It works out which step the current cart is at (address, shipping
 * method, payment or ready), draws a summary and a footer with a place-order button, and fetches
 * missing address, shipping-method and payment-method data, counting outstanding fetches in
 * pendingRequests. placeOrder enqueues a cart fetch through PlaceOrderCallback only when the step
 * is 4 and CartManager reports checkout ready. startCardinalSetup configures and initialises the
 * static Cardinal SDK through its state machine, collecting device data that each granted
 * permission allows, and launch3dsV2Flow later continues a challenge with the session it stored.
 * Cart changes arrive through onCartUpdated and are ignored once an order is in progress.
 */
package checkout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.apis.ShopApi;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.models.cart.BBXCartShippingMethod;
import com.calvitec.calvitec.models.cart.BBXGiftCode;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.wrappers.BBXCartShippingMethodCollection;
import com.calvitec.calvitec.views.BorderedTitleImageView;
import com.calvitec.calvitec.views.CartReceiptView;
import com.cardinalcommerce.shared.models.exceptions.InvalidInputException;

import app.api.CardinalChallengeHandler;
import app.api.CardinalChallengeHolder;
import api.CardinalInitHandler;
import app.api.CartManager;
import app.api.ConfigManager;
import app.api.EventFactory;
import app.api.PlaceOrderCallback;
import app.api.RemoteConfigAlarmScheduler;
import cardinal.Cardinal;
import collector.DataCollector;
import common.ConfigStore;
import common.StringChars;
import core.CardinalSdk;
import core.HttpResponse;
import core.ResponseHandler;
import core.SdkState;
import core.StateMachine;
import devicedata.AppData;
import devicedata.BluetoothData;
import devicedata.BuildData;
import devicedata.ChallengeStore;
import devicedata.DeviceData;
import devicedata.OsData;
import devicedata.SessionData;
import devicedata.TelephonyData;
import enums.Environment;
import enums.RenderType;
import enums.UiType;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import io.noties.markwon.Markwon;
import lasso.LassoManager;
import app.listeners.AddressListener;
import app.listeners.CartListener;
import app.modal.AddressSelectFragment;
import app.modal.LoadingFragment;
import network.ApiCallback;
import network.ApiError;
import params.ActionCode;
import params.CardinalConfig;
import payload.Payload;
import permissions.PermissionHelper;
import app.shop.AddressFragment;
import store.Cache;
import tasks.InitTask;
import animation.ThemeColors;
import app.ui.BaseFragment;
import util.ConfigBuilder;
import util.Logger;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen fragment; it is the CartListener registered with CartManager and also the
 * AddressListener handed to AddressSelectFragment from the shipping address row.
 */
public class CheckoutFragment extends BaseFragment implements CartListener, AddressListener {
    /**
     * checkoutStep holds this value until updateStepColors first runs, because an int field starts
     * at 0; placeOrder refuses then, since it needs step 4.
     */
    public static final int NO_STEP = 0;

    /**
     * Set by startCardinalSetup; launch3dsV2Flow shows the place-order error instead of continuing
     * while it is still null.
     */
    public CardinalChallengeHolder cardinalSession;
    // the last Cardinal init task started, cancelled when another starts before it completes
    public static AsyncTask<Void, Void, Void> cardinalInitTask;
    /**
     * Cart snapshot the views are drawn from; taken from CartManager in onCreateView and replaced
     * in onCartUpdated unless an order is in progress.
     */
    public BBXCart cart;

    public RelativeLayout rootLayout;
    public BorderedTitleImageView promoGiftButton;
    public BorderedTitleImageView shippingAddressButton;
    public BorderedTitleImageView shippingMethodButton;
    public BorderedTitleImageView paymentInfoButton;
    public View acesShippingMethodMessage;
    public TextView shippingAddressTitle;
    public TextView shippingMethodTitle;
    public TextView shippingDelayTitle;
    /**
     * Takes values 1 to 4 as derived in updateStepColors; placeOrder needs 4, the shipping-method
     * row needs a step other than 1, and the payment row a step other than 1 or 2.
     */
    public int checkoutStep;
    /**
     * Set by placeOrder once checkout is allowed; while true, onCartUpdated drops cart changes and
     * back presses only record an analytics event.
     */
    public boolean orderInProgress = false;

    /**
     * Count of outstanding checkout loading requests; each enqueue raises it and the callbacks
     * lower it. loadShippingMethods closes the checkout flow on failure or an empty method list
     * only when the count is back at 0.
     */
    public int pendingRequests = 0;

    /**
     * Post-increment, so it returns the count from before the change; for example, at 2 it returns
     * 2 and leaves 3.
     */
    public static int incrementPendingRequests(CheckoutFragment self) {
        return self.pendingRequests++;
    }

    /**
     * Post-decrement: at 1 it returns 1 and leaves 0, so callers that test for zero read the field
     * again afterwards.
     */
    public static int decrementPendingRequests(CheckoutFragment self) {
        return self.pendingRequests--;
    }

    /**
     * params carries state across repeated calls for one order. With no three_ds_step key the call
     * is a first run, which logs the start event, seeds the step at 1 and shows the full-screen
     * loading; calls whose map already holds the key skip all three.
     */
    public static void placeOrder(CheckoutFragment fragment, HashMap<String, Object> params) {
        boolean firstRun = !params.containsKey("three_ds_step");
        if (firstRun) {
            EventTracker.getInstance().analytics.trackEvent("START Checkout ", null, null);
            params.put("three_ds_step", 1);
        }
        // Both conditions are needed: CartManager must report checkout ready and updateStepColors
        // must have reached step 4. Example: ready but at step 3 gives the missing-info message;
        // not ready gives the payment-info message whatever the step.
        if (CartManager.isCheckoutReady() && fragment.checkoutStep == 4) {
            fragment.orderInProgress = true;
            // Loading is shown only on a first run and only when the host is NavigationActivity,
            // because getNavigationActivity is used to show it.
            if (firstRun && fragment.getActivity() != null && fragment.getActivity() instanceof NavigationActivity) {
                fragment.getNavigationActivity().showFullScreenLoading(
                        fragment.getResources().getString(R.string.placing_order_loading_subtitle));
            }

            // The cart is fetched again before ordering; PlaceOrderCallback gets the params map
            // and the CheckoutCallback bound to this fragment.
            CheckoutCallback checkoutCallback = new CheckoutCallback(fragment);
            CartManager.getInstance().api.getCart().enqueue(new PlaceOrderCallback(params, checkoutCallback));
        } else if (!CartManager.isCheckoutReady()) {
            fragment.showMessage(R.string.error_capitalized, R.string.checkout_payment_info_issue_body);
        } else {
            fragment.showMessage(R.string.error_capitalized, R.string.checkout_info_missing_body);
        }
    }

    /**
     * Runs in two phases on the shared static CardinalSdk: configure, only if the state machine
     * allows moving to Configured, then init, only if it allows InitStarted. A refused configure
     * is only logged and init is still tried. The init outcome reaches ConfirmListener through the
     * CardinalInitHandler, which keeps quoteId.
     */
    public static void startCardinalSetup(CheckoutFragment fragment, String jwt, int quoteId) {
        HashMap<String, Object> extraProperties = new HashMap<>();
        extraProperties.put("quote_id", quoteId);
        EventTracker.getInstance().analytics.trackEvent("START Cardinal Setup mobile SDK", null, extraProperties);
        // A fresh holder for each setup replaces any earlier session, so a later launch3dsV2Flow
        // uses this one.
        fragment.cardinalSession = new CardinalChallengeHolder();

        // One configuration serves both phases: production environment, timeout 8000, 5 retries,
        // logging off, five render types and UiType.BOTH. It is stored on the SDK and serialised
        // into configJson below.
        CardinalConfig config = new CardinalConfig();
        config.environment = Environment.PRODUCTION;
        config.timeout = 8000;
        config.enableLogging = false;
        config.retries = 5;
        JSONArray types = new JSONArray();
        types.put(RenderType.OTP);
        types.put(RenderType.SINGLE_SELECT);
        types.put(RenderType.MULTI_SELECT);
        types.put(RenderType.OOB);
        types.put(RenderType.HTML);
        config.renderTypes = types;
        config.uiType = UiType.BOTH;
        config.dataCollector = new DataCollector();

        // The application singleton is the context; the configure phase throws
        // InvalidInputException if it is null.
        Context context = BBXApplication.instance;
        boolean sameClass = Cardinal.class.getName().equals(Cardinal.class.getName());
        int bluetoothGranted = 1;
        boolean differentClass = !sameClass;
        CardinalSdk sdk = Cardinal.sdk;
        SdkState currentState = CardinalSdk.state;
        SdkState configured = SdkState.Configured;
        // Configure the SDK only when the state machine allows it
        if (StateMachine.canTransition(currentState, configured)) {
            if (context == null) {
                // The code and message are logged before the throw, which leaves
                // startCardinalSetup and goes to its caller.
                CardinalSdk.logger.error(String.valueOf(10102), "Invalid Activity: Null Activity.", null);
                Throwable cause = new Throwable("Invalid Input Exception - Application Context");
                throw new InvalidInputException("InvalidInputException", cause);
            }
            ConfigStore.loggingEnabled = config.enableLogging;
            CardinalSdk.logger.debug("CardinalConfigure", "SDKAppID: " + sdk.getSdkAppId(context), null);
            // State, context, config JSON and config are stored before device data is collected,
            // and the init phase below reads this sdk.config.
            CardinalSdk.state = configured;
            CardinalSdk.applicationContext = new WeakReference<>(context.getApplicationContext());
            CardinalSdk.configJson = ConfigBuilder.build(config);
            sdk.config = config;
            boolean calledFromSdk;
            // The stack walk starts at index 1, skipping this method's own frame, and stops at the
            // first class that is neither CardinalSdk nor under java.lang.Thread. calledFromSdk is
            // false only when that class is Cardinal and true otherwise, as it also is in the else
            // branch.
            if (!differentClass) {
                // Find the first caller outside the SDK and the thread machinery
                StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                int index = 1;
                String callerClass;
                while (true) {
                    if (index >= stackTrace.length) {
                        callerClass = null;
                        break;
                    }
                    StackTraceElement element = stackTrace[index];
                    if (!element.getClassName().equals(CardinalSdk.class.getName())
                            && element.getClassName().indexOf("java.lang.Thread") != 0) {
                        callerClass = element.getClassName();
                        break;
                    }
                    index++;
                }
                if (callerClass.equals(Cardinal.class.getName())) {
                    calledFromSdk = false;
                } else {
                    calledFromSdk = true;
                }
            } else {
                calledFromSdk = true;
            }
            CardinalSdk.calledFromSdk = calledFromSdk;

            CardinalSdk.logger.debug("CardinalConfigure", "LASSO started", null);
            LassoManager lassoManager = LassoManager.getInstance();
            // Capability flags stored with the device data; ThreeDSRequestorAppURL is added only
            // when requestorAppUrl is non-empty. A JSONException is logged through config.logger,
            // and whatever capabilities were built before it are still used.
            JSONObject capabilities = new JSONObject();
            try {
                capabilities.putOpt("EnableQuickAuth", Boolean.FALSE);
                capabilities.putOpt("Environment", config.environment);
                capabilities.putOpt("ProxyAddress", "");
                capabilities.putOpt("RenderType", config.renderTypes);
                capabilities.putOpt("Timeout", config.timeout);
                capabilities.putOpt("UiType", config.uiType);
                capabilities.putOpt("EnableDFSync", Boolean.TRUE);
                capabilities.putOpt("EnableLogging", config.enableLogging);
                if (!config.requestorAppUrl.equals("")) {
                    capabilities.putOpt("ThreeDSRequestorAppURL", config.requestorAppUrl);
                }
            } catch (JSONException e) {
                Logger configLogger = config.logger;
                String trace = Arrays.toString(e.getStackTrace());
                configLogger.error(String.valueOf(10610), trace, null);
            }
            boolean fromSdk = CardinalSdk.calledFromSdk;
            DeviceData deviceData = LassoManager.deviceData;
            // checkSelfPermission returning 0 means granted, so each flag below is 1 for granted
            // and 0 otherwise. Telephony, location and Bluetooth data are each collected only
            // under their own permission, and a failure while reading telephony or location is
            // logged and leaves that field unset.
            deviceData.extras = new Cache(context, 4);
            int phoneStateGranted = PermissionHelper.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0 ? 1 : 0;
            int coarseLocationGranted = PermissionHelper.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0 ? 1 : 0;
            int fineLocationGranted = PermissionHelper.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 ? 1 : 0;
            PermissionHelper.checkSelfPermission(context, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
            PermissionHelper.checkSelfPermission(context, "android.permission.GET_ACCOUNTS");
            PermissionHelper.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            if (PermissionHelper.checkSelfPermission(context, "android.permission.BLUETOOTH") != 0) {
                bluetoothGranted = 0;
            }
            if (phoneStateGranted != 0) {
                try {
                    deviceData.telephony = new TelephonyData(context);
                } catch (Exception e) {
                    deviceData.logger.error("NativeData Data", e.getMessage(), null);
                }
            }
            // Either location permission is enough. Example: a gps fix at time 2000 and a network
            // fix at 1000 give a positive difference, so gps is kept. A null gps fails its own
            // null check, so the network fix is used if present. Equal times also pick network.
            if (fineLocationGranted != 0 || coarseLocationGranted != 0) {
                try {
                    LocationManager locationManager = (LocationManager) context.getSystemService("location");
                    Location gpsLocation = locationManager.getLastKnownLocation("gps");
                    Location networkLocation = locationManager.getLastKnownLocation("network");
                    // Prefer the newer of the two last known locations
                    if (0L < (gpsLocation != null ? gpsLocation.getTime() : 0L)
                            - (networkLocation != null ? networkLocation.getTime() : 0L)
                            && gpsLocation != null) {
                        deviceData.location = new Cache(gpsLocation);
                    } else if (networkLocation != null) {
                        deviceData.location = new Cache(networkLocation);
                    }
                } catch (Exception e) {
                    deviceData.logger.error("NativeData Data", e.getMessage(), null);
                }
            }
            if (bluetoothGranted != 0) {
                BluetoothData bluetoothData = new BluetoothData(context);
                deviceData.extras.bluetooth = bluetoothData;
            }
            // These three are gathered with no permission check. The same SessionData object is
            // then stored on both the LassoManager and its device data.
            deviceData.osData = new OsData(context);
            deviceData.buildData = new BuildData(context);
            deviceData.appData = new AppData(context);
            deviceData.instanceId = StringChars.toChars(CardinalSdk.getInstance().getInstanceId());
            deviceData.capabilities = capabilities;
            SessionData sessionData = new SessionData(fromSdk, context);
            lassoManager.sessionData = sessionData;
            LassoManager.deviceData.sessionData = sessionData;
        } else {
            // Configure refused: the state is left as it is and only logged; the init phase below
            // still runs.
            Logger logger = CardinalSdk.logger;
            String message = "Error: Current State, Next state  :" + CardinalSdk.state + ", " + configured;
            logger.error(String.valueOf(10101), message, null);
        }

        // Init phase: runs whatever configure decided, with a listener and handler bound to this
        // fragment's new session.
        CardinalChallengeHolder holder = fragment.cardinalSession;
        ConfirmListener initListener = new ConfirmListener(fragment, quoteId);
        holder.sdk = Cardinal.getInstance();
        CardinalInitHandler initHandler = new CardinalInitHandler(holder, initListener);
        CardinalSdk initSdk = Cardinal.sdk;
        CardinalSdk.logger.debug("CardinalInit", "Init started", null);
        initSdk.initListener = initHandler;
        SdkState initState = CardinalSdk.state;
        SdkState initStarted = SdkState.InitStarted;
        // Every failure in this branch builds an HttpResponse and reports it through reportError;
        // only an InitTask that starts returns early without reporting.
        if (StateMachine.canTransition(initState, initStarted)) {
            CardinalConfig sdkConfig = initSdk.config;
            HttpResponse response;
            // A NATIVE-only UI cannot render HTML, so that combination is rejected with its own
            // code before the JWT is examined.
            if (sdkConfig.uiType == UiType.NATIVE && sdkConfig.renderTypes.toString().contains("HTML")) {
                response = new HttpResponse(10207);
                CardinalSdk.logger.log(response, null);
            } else if (!jwt.isEmpty()) {
                initSdk.jwt = jwt;
                try {
                    // If the state is already InitStarted, the stored earlier task is cancelled.
                    // This task then replaces it in the static field and runs, and the state
                    // becomes InitStarted only after it has started.
                    AsyncTask<Void, Void, Void> task = new InitTask(initSdk, jwt, CardinalSdk.configJson);
                    if (CardinalSdk.state == initStarted) {
                        CardinalSdk.logger.debug("CardinalInit", "Previous centinel API init task cancelled", null);
                        cardinalInitTask.cancel(true);
                    }
                    cardinalInitTask = task;
                    task.execute(new Void[0]);
                    CardinalSdk.state = initStarted;
                    return;
                } catch (JSONException e) {
                    response = EventFactory.createEvent(10205, CardinalSdk.logger,
                            "Cardinal Init Error" + e.getLocalizedMessage(), null, 10205);
                }
            } else {
                // An empty JWT is rejected without starting a task.
                response = EventFactory.createEvent(10202, CardinalSdk.logger, "Invalid JWT String.", null, 10202);
            }
            initSdk.reportError(response);
        } else {
            // Init refused: logged and reported through reportError with its own code.
            Logger logger = CardinalSdk.logger;
            String message = "Error: Current State, Next state  :" + CardinalSdk.state + ", " + initStarted;
            logger.error(String.valueOf(10201), message, null);
            initSdk.reportError(new HttpResponse(10201));
        }
    }

    /**
     * Continues a 3-D Secure challenge on the SDK set up by startCardinalSetup. transactionId and
     * payload must be non-empty, and the fragment must be attached to an activity with an
     * application context. Each rejection becomes an HttpResponse passed to handleAction with
     * ActionCode.ERROR; a valid payload goes to ResponseHandler.handleResult instead and moves the
     * state to Continue.
     */
    public static void launch3dsV2Flow(CheckoutFragment fragment, String transactionId, String payload,
                                       String scaAuthenticate) {
        EventTracker.getInstance().analytics.trackEvent("START launch 3ds v2 flow", null, null);
        CardinalChallengeHolder mSession = fragment.cardinalSession;
        // Without a session from startCardinalSetup there is nothing to continue, so the generic
        // place-order error is shown; showPlaceOrderError accepts a null ApiError.
        if (mSession == null) {
            fragment.showPlaceOrderError(null);
        } else {
            Activity activity = fragment.getActivity();
            ThreeDsV2Listener listener = new ThreeDsV2Listener(fragment, scaAuthenticate);
            CardinalChallengeHandler handler = new CardinalChallengeHandler(mSession, listener);
            CardinalSdk sdk = Cardinal.sdk;
            ActionCode actionCode = ActionCode.ERROR;
            sdk.challengeHandler = handler;
            SdkState currentState = CardinalSdk.state;
            SdkState continueState = SdkState.Continue;
            HttpResponse response;
            // The checks run in order, so an empty transactionId is the one reported even when the
            // payload is also empty.
            if (StateMachine.canTransition(currentState, continueState)) {
                if (transactionId.isEmpty()) {
                    response = new HttpResponse(10603);
                } else if (payload.isEmpty()) {
                    response = new HttpResponse(10604);
                } else if (activity != null && activity.getApplicationContext() != null) {
                    try {
                        sdk.activityRef = new WeakReference<>(activity);
                        CardinalSdk.logger.debug("CardinalContinue",
                                "Continue started with transactionID: " + transactionId, sdk.requestData.sessionId);
                        // payload arrives as Base64 text (flag 0 is Base64.DEFAULT) holding UTF-8,
                        // which Payload parses and validates.
                        byte[] bytes = Base64.decode(payload, 0);
                        String data = new String(bytes, StandardCharsets.UTF_8);
                        Payload challengePayload = new Payload(data);
                        if (challengePayload.validation.valid) {
                            // Before the challenge is handed over, the activity-finished flag is
                            // reset, retries are taken from the configuration, and ChallengeStore
                            // receives the session data, JWT and transaction id.
                            ChallengeLauncher.activityFinished = false;
                            sdk.setRetries(sdk.config.retries);
                            sdk.activityContextRef = new WeakReference<>(activity.getApplicationContext());
                            ChallengeStore store = ChallengeStore.getInstance(activity.getApplicationContext());
                            CardinalConfig sdkConfig = sdk.config;
                            store.process(2, sdkConfig.dataCollector, sdk, sdk.requestData, sdk.jwt, transactionId,
                                    ConfigBuilder.build(sdkConfig), sdk.config.requestorAppUrl);
                            ResponseHandler.handleResult(challengePayload, sdk.activityRef.get(), sdk.config,
                                    sdk.challengeHandler, sdk.requestData.sessionId);
                            CardinalSdk.state = continueState;
                            return;
                        }
                        // An invalid payload is reported here and returns, so it never reaches the
                        // shared handleAction call at the end.
                        Logger logger = CardinalSdk.logger;
                        String sessionId = sdk.requestData.sessionId;
                        logger.error(String.valueOf(10606), "Payload Validation failed.", sessionId);
                        sdk.handleAction(actionCode, new HttpResponse(10606), activity, "");
                        return;
                    } catch (JSONException | UnsupportedOperationException e) {
                        response = EventFactory.createEvent(10610, CardinalSdk.logger, e.getLocalizedMessage(),
                                sdk.requestData.sessionId, 10605);
                    }
                } else {
                    response = new HttpResponse(10609);
                }
            } else {
                response = EventFactory.createEvent(10601, CardinalSdk.logger,
                        "Invalid Transition: An error occurred during Cardinal Init." + CardinalSdk.state + ", "
                                + continueState, sdk.requestData.sessionId, 10601);
            }
            // Shared exit for every rejection above, always with ActionCode.ERROR.
            sdk.handleAction(actionCode, response, activity, "");
        }
    }

    /**
     * Fetches what the cart still lacks. A missing address loads the address book; otherwise a
     * missing method, or CartManager.cartChanged, reloads shipping methods. Payment methods are
     * fetched when extra payment details are needed or when one of those loads started, and each
     * enqueue raises pendingRequests first. A null cart does nothing.
     */
    public final void loadCheckoutData() {
        final CheckoutFragment self = this;
        BBXCart cart = CartManager.getCart();
        boolean havePendingRequests = false;
        if (cart != null) {
            if (cart.getRequiresShippingInfo()) {
                if (cart.getShippingAddress() == null) {
                    havePendingRequests = true;
                    // The count rises before loadAddresses so that AddressBookCallback has a
                    // request to account for.
                    getNavigationActivity().showCheckout(null);
                    getNavigationActivity().updateCheckoutTitle(
                            getResources().getString(R.string.shipping_address_loading_subtitle));
                    ++pendingRequests;
                    AddressBookHolder.loadAddresses(new AddressBookCallback(self));
                } else if (cart.getShippingMethod() == null || CartManager.cartChanged) {
                    havePendingRequests = true;
                    getNavigationActivity().showCheckout(null);
                    loadShippingMethods();
                }
            }
            if (cart.needsAdditionalPaymentDetails() || havePendingRequests) {
                // The payment loading title is shown only when no shipping work started, because
                // that path already opened the checkout with its own title.
                if (!havePendingRequests) {
                    getNavigationActivity().showCheckout(
                            getStringSafe(R.string.payment_details_loading_subtitle));
                }
                ShopApi api = ApiFactory.createShopApi();
                ++pendingRequests;
                api.getAvailablePaymentMethods()
                   .enqueue(new PaymentMethodsCallback(self));
            }
        }
    }

    /**
     * Refreshes shipping methods and selects the cheapest. The count rises for the refresh; the
     * callback lowers it and, on success with methods, raises it again for its
     * updateShippingMethod call. Failure, or success with no methods, closes the checkout flow
     * only when nothing else is pending and the fragment is attached.
     */
    public final void loadShippingMethods() {
        getNavigationActivity().updateCheckoutTitle(getResources().getString(R.string.shipping_method_loading_subtitle));
        final CheckoutFragment self = this;
        ShopApi api = ApiFactory.createShopApi();
        ++pendingRequests;
        CartManager.refreshVipShipping(api, new Holder(self) {
            @Override
            public void failure(ApiError apiError) {
                decrementPendingRequests(self);
                if (getActivity() != null && pendingRequests == 0) {
                    getNavigationActivity().closeCheckoutFlow();
                }
            }

            @Override
            public void success(BBXCartShippingMethodCollection shippingMethods, Response response) {
                updateAcesMessage();
                decrementPendingRequests(self);
                // Picks the lowest price, comparing amounts as floats; because of <=, the last of
                // several equally priced methods wins. Example: prices 5.00, 3.00, 3.00 select the
                // third. The first element is compared with itself, so it is chosen before the
                // loop moves on.
                if (shippingMethods.getShippingMethods() != null && shippingMethods.getShippingMethods().size() > 0) {
                    BBXCartShippingMethod methodChoice = shippingMethods.getShippingMethods().get(0);
                    for (BBXCartShippingMethod method : shippingMethods.getShippingMethods()) {
                        if (Float.valueOf(method.getPrice().getAmount()) <= Float.valueOf(methodChoice.getPrice().getAmount())) {
                            methodChoice = method;
                        }
                    }
                    // CheckoutCartCallback receives this Holder and reaches the fragment through
                    // its checkout field.
                    ++pendingRequests;
                    CartManager.updateShippingMethod(methodChoice.getIdentifier(), new CheckoutCartCallback(this));
                } else if (getActivity() != null && pendingRequests == 0) {
                    getNavigationActivity().closeCheckoutFlow();
                }
            }
        });
    }

    /**
     * The shipping-methods callback of loadShippingMethods; CheckoutCartCallback reaches the
     * checkout through it.
     */
    public abstract static class Holder extends ApiCallback<BBXCartShippingMethodCollection> {
        /**
         * Set once in the constructor; loadShippingMethods passes the fragment itself.
         */
        public final CheckoutFragment checkout;

        public Holder(CheckoutFragment checkout) {
            this.checkout = checkout;
        }
    }

    /**
     * apiError may be null, as it is from launch3dsV2Flow, and is passed with the tracking event.
     * The full-screen loading modal is hidden before the error modal is shown on the main
     * activity.
     */
    public final void showPlaceOrderError(ApiError apiError) {
        String errorCode = "Error message shown to user";
        EventTracker.getInstance().analytics.trackEvent(errorCode, apiError, null);
        getNavigationActivity().hideModal("modal.full.screen.loading");
        ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.error_capitalized, R.string.checkout_unable_to_place_body, null);
    }

    /**
     * Null-checked because it can run before onCreateView: onCreate starts loadCheckoutData, and
     * its shipping-method success calls this. The message shows only while CartManager reports
     * vipFreeShipping.
     */
    public void updateAcesMessage() {
        if (acesShippingMethodMessage != null) {
            int visibility = CartManager.getInstance().vipFreeShipping ? View.VISIBLE : View.GONE;
            acesShippingMethodMessage.setVisibility(visibility);
        }
    }

    /**
     * Sets each row title from this.cart and does nothing when cart is null. When the cart needs
     * no shipping info, all four shipping views are hidden instead of titled.
     */
    public final void updateSummary() {
        if (cart != null) {
            // The promo row lists the coupon first, then each gift code. A separator is joined on
            // only when something already precedes, so gift codes without a coupon get no leading
            // separator. With neither, the add-code prompt is shown.
            if ((cart.getGiftCodes() != null && cart.getGiftCodes().size() > 0)
                    || (cart.getCouponCode() != null && cart.getCouponCode().length() > 0)) {
                String codeList = "";
                if (cart.getCouponCode() != null && cart.getCouponCode().length() > 0) {
                    codeList += cart.getCouponCode();
                }
                if (cart.getGiftCodes() != null) {
                    for (BBXGiftCode code : cart.getGiftCodes()) {
                        if (codeList.length() > 0) {
                            codeList = StringUtils.join(codeList, ", ");
                        }
                        codeList += code.getCode();
                    }
                }
                promoGiftButton.setTitle(codeList);
            } else {
                promoGiftButton.setTitle(getStringSafe(R.string.checkout_promogift_add_text));
            }

            if (cart.getRequiresShippingInfo()) {
                shippingAddressButton.setVisibility(View.VISIBLE);
                shippingMethodButton.setVisibility(View.VISIBLE);
                shippingAddressTitle.setVisibility(View.VISIBLE);
                shippingMethodTitle.setVisibility(View.VISIBLE);
                if (cart.getShippingAddress() == null) {
                    shippingAddressButton.setTitle(getResources().getString(
                            R.string.checkout_shipping_address_text));
                } else {
                    shippingAddressButton.setTitle(
                            cart.getShippingAddress().prettyPrintAddress(false));
                }
                if (cart.getShippingMethod() == null) {
                    shippingMethodButton.setTitle(getResources().getString(
                            R.string.checkout_shipping_method_text));
                } else {
                    String shippingPrice = FormatUtils.formatPrice(cart.getShippingMethod().getPrice());
                    shippingMethodButton.setTitle(
                            cart.getShippingMethod().getName() + " " + shippingPrice);
                }
            } else {
                shippingAddressButton.setVisibility(View.GONE);
                shippingMethodButton.setVisibility(View.GONE);
                shippingAddressTitle.setVisibility(View.GONE);
                shippingMethodTitle.setVisibility(View.GONE);
            }

            // Payment title order: payment not required, then extra details needed, then card
            // label plus points, card label alone, points alone, and finally the not-required text
            // as a fallback.
            if (!cart.getIsPaymentRequired()) {
                paymentInfoButton.setTitle(getResources().getString(
                        R.string.checkout_payment_details_not_required_text));
            } else if (cart.needsAdditionalPaymentDetails()) {
                paymentInfoButton.setTitle(getResources().getString(
                        R.string.checkout_payment_details_add_text));
            } else if (cart.getPaymentInfo() != null && cart.getIsUsingPoints()) {
                paymentInfoButton.setTitle(cart.getPaymentInfo().getLabel()
                        + getStringSafe(R.string.checkout_payment_details_plus_points_text));
            } else if (cart.getPaymentInfo() != null) {
                paymentInfoButton.setTitle(cart.getPaymentInfo().getLabel());
            } else if (cart.getIsUsingPoints()) {
                paymentInfoButton.setTitle(
                        getStringSafe(R.string.checkout_payment_details_using_points_text));
            } else {
                paymentInfoButton.setTitle(getResources().getString(
                        R.string.checkout_payment_details_not_required_text));
            }
        }
    }

    /**
     * Sets up the receipt footer and the terms text. Each Place Order tap calls placeOrder with a
     * new empty map, so every tap counts as a first run. getActivity must be non-null here for the
     * font asset.
     */
    public final void setupFooter() {
        final CheckoutFragment self = this;
        CartReceiptView receiptView = (CartReceiptView)rootLayout.findViewById(R.id.checkout_footer);
        receiptView.setCart(cart);
        View.OnClickListener nextListener = receiptView.onNextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder(CheckoutFragment.this, new HashMap<String, Object>());
            }
        };
        Button nextButton = receiptView.nextButton;
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
        }
        // The text is stored on the receipt view and applied to the button only if it exists, the
        // same null check that guards the listener.
        String nextText = receiptView.nextButtonText = getResources().getString(R.string.place_order_all_caps);
        Button textButton = receiptView.nextButton;
        if (textButton != null) {
            textButton.setText(nextText);
        }

        TextView termsAndPrivacy = (TextView) rootLayout.findViewById(R.id.terms_and_privacy_text);
        termsAndPrivacy.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "lineto-brown-pro-bold.ttf"));
        termsAndPrivacy.setLinkTextColor(
                ThemeColors.getAccentColorFor(ChallengeLauncher.currentUserGender()));
        termsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        String baseString = getStringSafe(R.string.place_order_terms_and_privacy);
        String termsString = getStringSafe(R.string.terms_amp_conditions);
        String privacyString = getStringSafe(R.string.privacy_policy_cond);
        // The default wording names terms and privacy; subscription items in the cart may replace
        // it below.
        String displayString = String.format(baseString, termsString, privacyString);
        if (self.cart != null) {
            ArrayList<BBXCartItem> productList = self.cart.getProducts();
            if (productList != null) {
                ArrayList<BBXConfigSubscriptionVertical> subscriptionVerticals =
                        ConfigManager.getConfig().getConfigSubscriptionVerticals();
                ArrayList<Integer> productIds = new ArrayList<Integer>();

                // Collects the identifiers of every configured subscription option, skipping
                // nulls, so cart items can be matched against them.
                for (BBXConfigSubscriptionVertical vertical : subscriptionVerticals) {
                    for (BBXConfigSubscriptionOption option :
                            vertical.getSubscriptionConfigOptions()) {
                        Integer productId = option.getIdentifier();
                        if (productId != null) {
                            productIds.add(productId);
                        }
                    }
                }

                // A matching item committed to 6 or 12 cycles selects the yearly wording with the
                // matching length label and stops the loop. Any other matching item selects the
                // monthly wording and the loop goes on. Example: items with 1 then 12 cycles end
                // with the twelve-month wording, and so do 12 then 1, because the loop stops at
                // the 12.
                for (BBXCartItem product : productList) {
                    int rawCycles;
                    if (product.getIdentifier() != null && productIds.contains(product.getIdentifier())) {
                        rawCycles = product.getCyclesCommited();
                        if (rawCycles == 6 || rawCycles == 12) {
                            int cycles = rawCycles == 6 ? R.string.six_month : R.string.twelve_month;
                            String cyclesString = getStringSafe(cycles);
                            displayString = String.format(getStringSafe(R.string.place_order_terms_and_privacy_year_subs), termsString, privacyString, cyclesString);
                            break;
                        }
                        displayString = String.format(getStringSafe(R.string.place_order_terms_and_privacy_monthly_subs), termsString, privacyString);
                    }
                }
            }
        }
        SpannableString spannable = new SpannableString(displayString);
        TermsSpan termsSpan = new TermsSpan(self);
        PrivacySpan privacySpan = new PrivacySpan(self);
        // The spans cover the first occurrence of each substituted string, so every wording must
        // contain both the terms and the privacy strings.
        int termsIndex = displayString.indexOf(termsString);
        int privacyIndex = displayString.indexOf(privacyString);
        spannable.setSpan(termsSpan, termsIndex,
                termsIndex + termsString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacySpan, privacyIndex,
                privacyIndex + privacyString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsAndPrivacy.setText(spannable);
        termsAndPrivacy.setVisibility(View.VISIBLE);
    }

    /**
     * The step is the first thing still missing, in the order address, shipping method, payment
     * details; a null cart counts as step 1. Example: a cart that needs shipping and has an
     * address but no method is at step 2. The current step's row gets one colour, earlier rows
     * another and later rows a third; step 4 colours all rows alike.
     */
    public final void updateStepColors() {
        if (cart != null) {
            if (cart.getRequiresShippingInfo() && cart.getShippingAddress() == null) {
                checkoutStep = 1;
            } else if (cart.getRequiresShippingInfo() && cart.getShippingMethod() == null) {
                checkoutStep = 2;
            } else if (cart.getIsPaymentRequired() && cart.needsAdditionalPaymentDetails()) {
                checkoutStep = 3;
            } else {
                checkoutStep = 4;
            }
        } else {
            checkoutStep = 1;
        }

        switch (checkoutStep) {
            case 1:
                shippingAddressButton.setTitleColor("#FF5522");
                shippingMethodButton.setTitleColor("#6D6E70");
                paymentInfoButton.setTitleColor("#6D6E70");
                break;
            case 2:
                shippingAddressButton.setTitleColor("#000000");
                shippingMethodButton.setTitleColor("#FF5522");
                paymentInfoButton.setTitleColor("#6D6E70");
                break;
            case 3:
                shippingAddressButton.setTitleColor("#000000");
                shippingMethodButton.setTitleColor("#000000");
                paymentInfoButton.setTitleColor("#FF5522");
                break;
            case 4:
            default:
                shippingAddressButton.setTitleColor("#000000");
                shippingMethodButton.setTitleColor("#000000");
                paymentInfoButton.setTitleColor("#000000");
                break;
        }
    }

    @Override
    public void onCartUpdated(BBXCart cart) {
        if (!orderInProgress) {
            this.cart = cart;
            if (this.rootLayout != null) {
                this.setupFooter();
                this.updateSummary();
                this.updateStepColors();
            }
        }
    }

    @Override
    public void onAddressSelected(boolean newAddress, BBXUserAddress address) {
        getNavigationActivity().hideModal("modal.address");
        if (newAddress) {
            final NavigationActivity navActivity = getNavigationActivity();
            AddressFragment addressFragment = new AddressFragment();
            addressFragment.addressType = 2;
            navActivity.pushCartFragment(addressFragment);
            getNavigationActivity().setCheckoutTitle(R.string.checkout_shipping_address_nav_title);
        } else if (address != null) {
            BBXCallback<BBXCart> callback = new BBXCallback<BBXCart>() {
                @Override
                public void failure(ApiError error) {
                    if (!this.isCancelled() && getActivity() != null) {
                        ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.unable_to_save_capitalized, R.string.checkout_address_save_failed, null);
                        getNavigationActivity().closeCheckoutFlow();
                    }
                }

                @Override
                public void success(BBXCart cart, Response response) {
                    if (!this.isCancelled()) {
                        EventTracker.logShippingAddressChanged(Boolean.TRUE);
                        if (getActivity() != null) {
                            getNavigationActivity().closeCheckoutFlow();
                        }
                    }
                }
            };
            // Tagged and registered with ApiFactory; both handlers check isCancelled before
            // acting.
            callback.setTag("checkout.request");
            ApiFactory.registerCallback(callback);
            getNavigationActivity().pushCartFragment(LoadingFragment.create(
                    getResources().getString(R.string.saving_address_loading_subtitle)));
            CartManager.updateShippingAddress(address.getIdentifier(), callback);
        }
    }

    @Override
    public void hideKeyboard() {
        // Needs an attached activity and a created rootLayout; onResume calls it after
        // onCreateView.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for cart updates and starts loading before any view exists, which is why later
        // callbacks null-check views.
        super.onCreate(savedInstanceState);
        final CheckoutFragment self = this;
        CartManager.addListener(self);
        try {
            // getResources and similar calls throw IllegalStateException when the fragment is not
            // attached, so a failed load is printed and creation continues.
            this.loadCheckoutData();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
        OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
        // The callback is registered enabled, so back presses reach it while this fragment is
        // started. It only records an event while an order is in progress; other presses go on.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (orderInProgress) {
                    EventTracker.getInstance().analytics.trackEvent("Checkout cancelled by user", null, null);
                } else {
                    // Disabling this callback around the dispatch sends the press to the next
                    // handler instead of back here; it is re-enabled for the next press.
                    setEnabled(false);
                    onBackPressedDispatcher.onBackPressed();
                    setEnabled(true);
                }
            }
        };
        onBackPressedDispatcher.addCallback(this, backCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the view tree and wires all four rows. The rows navigate only when the step
        // allows: shipping method needs a step other than 1, payment info a step other than 1 or
        // 2.
        rootLayout = (RelativeLayout)inflater.inflate(
                R.layout.fragment_checkout, container, false);

        acesShippingMethodMessage = rootLayout.findViewById(R.id.aces_shipping_method_message);
        // Hidden until updateAcesMessage shows it.
        acesShippingMethodMessage.setVisibility(View.GONE);

        TextView titleField = (TextView)rootLayout.findViewById(R.id.promo_gift_title);
        titleField.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));
        titleField.setText(getResources().getString(R.string.checkout_promogift_title));
        promoGiftButton = (BorderedTitleImageView)rootLayout.findViewById(
                R.id.promo_gift_button_layout);
        promoGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationActivity().pushCartFragment(new PromoGiftFragment());
                getNavigationActivity().setCheckoutTitle(R.string.checkout_promo_nav_title);
            }
        });

        shippingAddressTitle = (TextView)rootLayout.findViewById(R.id.shipping_address_title);
        shippingAddressTitle.setTypeface(FormatUtils.getTypeface(
                FormatUtils.FontFace.BROWN_REGULAR));
        shippingAddressTitle.setText(
                getResources().getString(R.string.checkout_shipping_address_title));
        final CheckoutFragment self = this;
        shippingAddressButton = (BorderedTitleImageView)rootLayout.findViewById(
                R.id.shipping_address_button_layout);
        shippingAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment itself is the listener, so the choice comes back to
                // onAddressSelected.
                AddressListener addressListener = (AddressListener)self;
                AddressSelectFragment addressSelectFragment = new AddressSelectFragment();
                addressSelectFragment.listener = addressListener;
                getNavigationActivity().showFragment(addressSelectFragment,
                        "modal.address");
            }
        });

        shippingMethodTitle = (TextView)rootLayout.findViewById(R.id.shipping_method_title);
        shippingMethodTitle.setTypeface(FormatUtils.getTypeface(
                FormatUtils.FontFace.BROWN_REGULAR));
        shippingMethodTitle.setText(
                getResources().getString(R.string.checkout_shipping_method_title));
        shippingMethodButton = (BorderedTitleImageView)rootLayout.findViewById(
                R.id.shipping_method_button_layout);
        shippingMethodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkoutStep != 1) {
                    getNavigationActivity().pushCartFragment(new ShippingMethodFragment());
                    getNavigationActivity().setCheckoutTitle(
                            R.string.checkout_shipping_method_nav_title);
                }
            }
        });

        TextView paymentInfoTitle = (TextView) rootLayout.findViewById(
                R.id.payment_information_title);
        paymentInfoTitle.setTypeface(FormatUtils.getTypeface(
                FormatUtils.FontFace.BROWN_REGULAR));
        paymentInfoTitle.setText(getStringSafe(R.string.checkout_payment_details_title));
        paymentInfoButton = (BorderedTitleImageView)rootLayout.findViewById(
                R.id.payment_information_button_layout);
        paymentInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkoutStep != 1 && checkoutStep != 2) {
                    getNavigationActivity().pushCartFragment(new PaymentDetailsFragment());
                    getNavigationActivity().setCheckoutTitle(
                            R.string.checkout_payment_details_nav_title);
                }
            }
        });

        // Reloads the cart and draws it in order: footer, summary, then step colours, the last of
        // which sets checkoutStep for the row click handlers.
        cart = CartManager.getCart();
        setupFooter();
        updateSummary();
        updateStepColors();
        shippingDelayTitle = (TextView) rootLayout.findViewById(R.id.shipping_delay_title);
        // Remote config can replace the shipping method row with a delay message
        RemoteConfigAlarmScheduler remoteConfigScheduler = RemoteConfigAlarmScheduler.INSTANCE;
        // Markwon.builder needs the activity, hence the null check alongside the remote flag.
        if (remoteConfigScheduler.remoteConfig.getBoolean(Region.getShippingOnKey()) && getActivity() != null) {
            String text = remoteConfigScheduler.remoteConfig.getString(Region.getShippingMessageKey());
            // updateSummary above has already set this button's visibility, so at creation the
            // hide here takes effect; its bottom margin is zeroed and the delay text is shown in
            // its place.
            shippingMethodButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shippingMethodButton.getLayoutParams();
            params.bottomMargin=0;
            shippingMethodButton.setLayoutParams(params);
            shippingDelayTitle.setVisibility(View.VISIBLE);
            Markwon.Builder hl = Markwon.builder(getActivity());

            CartCallbackConfigurator callbackConfigurator = new CartCallbackConfigurator(this);
            Markwon.Builder builder = hl;
            // Plugins are added in this order: the callback configurator first, then the delay
            // styler.
            builder.usePlugin(callbackConfigurator);
            ShippingDelayStyler delayStyler = new ShippingDelayStyler(this);
            builder.usePlugin(delayStyler);
            // The remote markdown is rendered directly into shippingDelayTitle with both plugins.
            builder.build().setMarkdown(shippingDelayTitle, text);
        }

        return rootLayout;
    }

    @Override
    public void onPause() {
        // Removing the listener stops updates while paused; onResume adds it back.
        CartManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.hideKeyboard();
        CartManager.addListener(this);
        // vipFreeShipping may have changed while paused, so the message visibility is refreshed.
        this.updateAcesMessage();
        // Replays the manager's cart so the footer, summary and step colours refresh. Changes made
        // while paused were not delivered, because the listener was removed in onPause; the held
        // cart predates them when the view outlived the pause (a push popped during its animation).
        if (cart != null) {
            onCartUpdated(CartManager.getCart());
        }
    }
}
