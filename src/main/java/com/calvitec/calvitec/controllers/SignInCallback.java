/*
 * Handles the reply to a sign-in request, such as the one autoSignIn sends. A reply with a body
 * records the sign-in time and saves the email, tokens and country under country-scoped preference
 * keys. It then sets the singleton's user and starts reloading account data: addresses, lists,
 * vertical profiles, cart, review statuses, config, boxes and factors. It also empties several
 * static caches, so data from a previous account is fetched again, and only then reports success.
 * A reply without a body becomes an ApiError built from the JSON error title and the HTTP status
 * code.
 */
package com.calvitec.calvitec.controllers;

import network.ApiError;

import network.ApiCallback;

import android.text.format.Time;

import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.user.BBXSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserSubscription;

import java.util.ArrayList;


import app.api.FeedbackStatusHolder;
import app.api.CartManager;
import app.api.SubscriptionChargeCache;
import app.api.NotificationManager;
import app.api.BrazeEmailUpdater;
import app.api.ConfigManager;
import app.api.PermissionHelper;
import app.api.VerticalProfileCache;
import app.api.BoxHistoryCache;
import app.api.BoxRepository;
import app.api.OrderState;
import app.api.ListState;
import app.api.ReferralState;
import app.api.SubscriptionProfilesCallback;
import app.api.BoxProductsCallback;
import app.api.ReviewStatusCallback2;

import org.json.JSONObject;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Login callback
 */
public class SignInCallback implements Callback<BBXSession> {

    /**
     * Session whose preferences, user and sign-in time are updated on success; its editor is the
     * same one UserSession uses for its other writes.
     */
    public final UserSession userSession;
    /**
     * Notified once per reply; the success and transport-failure paths skip it when it is null.
     */
    public final ApiCallback callback;

    public SignInCallback(UserSession userSession, ApiCallback callback) {
        this.userSession = userSession;
        this.callback = callback;
    }

    /**
     * Called when request failed
     *
     * @param call   the call
     * @param thrown A {@linkplain Throwable} instance, describing the error that occurred.
     *               See {@linkplain Throwable#getMessage()} for error information.
     */
    @Override
    public void onFailure(Call<BBXSession> call, Throwable thrown) {
        // Transport errors, such as no connection, arrive here instead of in onResponse, so no
        // session state is touched.
        if (callback != null) {
            callback.failure(new ApiError(thrown));
        }
    }

    /**
     * Called when a response was received
     *
     * @param call     the call
     * @param response the response
     */
    @Override
    public void onResponse(Call<BBXSession> call, Response<BBXSession> response) {
        // Retrofit gives a null body for non-2xx responses, which sends them to the error branch
        // below.
        BBXSession obj = response.body();
        if (obj != null) {
            // Starts the window that isSessionExpired measures; more than 15 minutes after this
            // point it reports expiry.
            userSession.signedInTime = new Time();
            userSession.signedInTime.setToNow();

            String email = obj.getUser().getEmail();
            String sessionToken = obj.getSessionToken();
            String authenticationToken = obj.getAuthenticationToken();
            // Keys from getSessionKey carry the current country code, so values written here are
            // found only while the same country is active.
            userSession.preferencesEditor.putString(UserSession.getSessionKey(3), email);
            userSession.preferencesEditor.putString(UserSession.getSessionKey(2), sessionToken);
            userSession.preferencesEditor.putString(UserSession.getSessionKey(1), authenticationToken);
            userSession.preferencesEditor.putString("session.country", Region.country.toString());
            // commit writes synchronously and also flushes any earlier puts still pending on the
            // shared editor, such as the default country set in the UserSession constructor.
            userSession.preferencesEditor.commit();
            if (UserSession.instance != null) {

                UserSession.instance.user = obj.getUser();
                EventTracker.identifyUser(obj.getUser(), null);
            }
            if (UserSession.instance.user != null) {
                AddressBookHolder.refreshAddresses(null);
                ListState.loadLists(null);

                BBXUser user = UserSession.instance.user;
                if (user != null && user.getSubscriptions() != null) {
                    // The list is reset so profiles of an earlier account are not kept, then one
                    // load runs per distinct vertical code: subscriptions with codes A, A and B
                    // give two loads, one for A and one for B.
                    VerticalProfileCache.profiles = new ArrayList<>();
                    ArrayList<String> verticals = new ArrayList<>();
                    for (BBXUserSubscription subscription : user.getSubscriptions()) {
                        String verticalCode = subscription.getVerticalCode();
                        if (!verticals.contains(verticalCode)) verticals.add(verticalCode);
                    }
                    for (String verticalCode : verticals) {
                        VerticalProfileCache.loadProfile(verticalCode, null);
                    }
                }

                CartManager cartManager = CartManager.instance;
                if (cartManager != null) {
                    // An existing cart manager gets a newly built shop API before the refresh
                    // below uses it.
                    cartManager.api = ApiFactory.createShopApi();
                }
                CartManager.getInstance();
                CartManager.refreshCart();
            }
            // The counter under key 6 grows by one for each reply that has a body; initDefaults
            // seeds it with 0, so the first such reply stores 1.
            Integer purchaseCount = userSession.preferences.getInt(UserSession.getSessionKey(6), 0);
            userSession.preferencesEditor.putInt(UserSession.getSessionKey(6), purchaseCount + 1);
            userSession.preferencesEditor.commit();

            FeedbackStatusHolder feedbackStatusHolder = FeedbackStatusHolder.getInstance();
            // The three status requests run concurrently and all write to the same holder, so the
            // order they finish in is not fixed.
            ApiFactory.createUserApi().getUserProductReviewStatus().enqueue(new ReviewStatusCallback2(feedbackStatusHolder));
            ApiFactory.createUserApi().getBoxesThin(true).enqueue(new BoxProductsCallback(feedbackStatusHolder));
            ApiFactory.createUserApi().getSampleFeedbackStatus().enqueue(new SubscriptionProfilesCallback(feedbackStatusHolder));

            if (!userSession.hasSignedInBefore) {
                // Assigned only while false, so once true it stays true. It is read before the
                // config callback marks the device, so it is true when an earlier sign-in was
                // recorded on this device.
                userSession.hasSignedInBefore = UserSession.hasSignedInOnDevice();
            }

            // Config loads only after the device check above, so markSignedInOnDevice in these
            // callbacks cannot change this sign-in's hasSignedInBefore.
            ConfigManager.loadConfig(userSession.appContext, new ApiCallback<BBXConfig>() {
                @Override
                public void success(BBXConfig obj, Response response) {
                    EventTracker.logVisitStarted(userSession.loggingType, false, false);
                    UserSession.markSignedInOnDevice();
                }

                @Override
                public void failure(ApiError error) {
                    // A single retry: whether the second attempt succeeds or fails, the visit is
                    // logged and the device is marked, so even a double failure still marks it.
                    ConfigManager.loadConfig(userSession.appContext, new ApiCallback<BBXConfig>() {
                        @Override
                        public void success(BBXConfig obj, Response response) {
                            EventTracker.logVisitStarted(userSession.loggingType, false, false);
                            UserSession.markSignedInOnDevice();
                        }

                        @Override
                        public void failure(ApiError error) {
                            EventTracker.logVisitStarted(userSession.loggingType, false, false);
                            UserSession.markSignedInOnDevice();
                        }
                    });
                }
            });

            // Boxes and factors are reloaded, while the holders below are emptied so their data is
            // requested again for this account when next needed.
            BoxRepository.loadBoxes(userSession.user, userSession.appContext, null);
            BoxFactorController.factors = null;
            BoxFactorController.selectedFactor = null;
            BoxFactorController.loadFactors(null);
            BoxHistoryCache.clearCache();
            OrderState.orders = null;
            OrderState.orderCallbacks = null;
            OrderState.pendingOrderCounts = null;
            BrazeEmailUpdater.vipStatus = null;
            OrderHistoryManager.resetOrderHistory();
            SubscriptionChargeCache.cachedCharges = null;
            SubscriptionChargeCache.pendingCallbacks = null;
            NotificationManager.notificationsLoaded = false;
            NotificationManager.boxesLoaded = false;
            NotificationManager.current = null;
            NotificationManager.boxes = null;
            PermissionHelper.clearPermissions(userSession.appContext);
            ReferralState.referralHistory = null;
            ReferralState.referralCallbacks = null;

            // This fires right after the loads are enqueued, so the caller may run before any of
            // them complete.
            if (callback != null) {
                callback.success(obj, response);
            }
        } else {
            ApiError error = new ApiError();
            try {
                // Expects a body shaped like {"error":{"title":...}}; a body that is not JSON or
                // has another shape throws, gets logged, and leaves errorTitle unset.
                String responseBody = response.errorBody().string();
                error.errorTitle = new JSONObject(responseBody).getJSONObject("error").getString("title");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Set whether or not parsing worked, e.g. "401" for an HTTP 401 reply.
            error.statusCode = String.valueOf(response.code());

            callback.failure(error);
        }
    }
}
