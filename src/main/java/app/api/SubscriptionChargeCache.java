/*
 * Loads the user's subscription charges once and shares the result. A cached value answers at
 * once, callers arriving during a request are queued, and the single request's result goes to
 * every queued caller. A successful result is also saved as JSON in per-user shared preferences.
 * On failure, that saved copy, when present, is returned as success in place of the error.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;
import com.calvitec.calvitec.models.user.BBXUser;
import com.google.gson.Gson;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;

public class SubscriptionChargeCache {
    /**
     * Non-null only while a request is running; holds every caller waiting on it.
     */
    public static ArrayList<BBXCallback<SubscriptionChargeCollection>> pendingCallbacks;

    /**
     * Nothing here clears it, so once a non-null result arrives every later fetch is answered from
     * memory.
     */
    public static SubscriptionChargeCollection cachedCharges;

    public static void fetchSubscriptionCharges(BBXCallback<SubscriptionChargeCollection> callback) {
        if (cachedCharges != null) {
            callback.success(cachedCharges, null);

            return;
        }

        if (pendingCallbacks != null) {
            pendingCallbacks.add(callback);
        }
        else {
            pendingCallbacks = new ArrayList<>();

            pendingCallbacks.add(callback);

            ApiFactory.createUserApi().getSubscriptionCharges().enqueue(new ApiCallback<SubscriptionChargeCollection>() {
                @Override
                public void success(SubscriptionChargeCollection result, Response response) {
                    // A null body is stored too; since the cache check only tests for non-null,
                    // the next fetch then makes a new request.
                    cachedCharges = result;

                    Context context = UserSession.getContext();

                    BBXUser user = UserSession.getUser();

                    if (cachedCharges != null) {
                        if (user != null) {

                            String keyPrefix = UserSession.getSessionKey(8);

                            // The preferences file name joins UserSession.getSessionKey(8), a dot
                            // and the user's email, so each user has separate storage. The failure
                            // path must build the same name for the fallback to find it.
                            SharedPreferences prefs = context.getSharedPreferences(keyPrefix + "." + user.getEmail(), Context.MODE_PRIVATE);

                            SharedPreferences.Editor edit = prefs.edit();

                            Gson gson = new Gson();

                            edit.putString("subscription_charge_history", gson.toJson(cachedCharges));

                            edit.commit();
                        }
                    }

                    // The queue is cleared before callbacks run, so a callback that fetches again
                    // starts over or hits the cache instead of joining this list.
                    ArrayList<BBXCallback<SubscriptionChargeCollection>> bufferedCallbacks = pendingCallbacks;

                    pendingCallbacks = null;

                    if (bufferedCallbacks != null) {
                        for (BBXCallback<SubscriptionChargeCollection> inner : bufferedCallbacks) {
                            inner.success(cachedCharges, response);
                        }
                    }
                }

                @Override
                public void failure(ApiError error) {
                    SubscriptionChargeCollection cached = null;

                    Context context = UserSession.getContext();

                    BBXUser user = UserSession.getUser();

                    if (user != null && user.getEmail() != null) {
                        String key = "subscription_charge_history";

                        String sessionKey = UserSession.getSessionKey(8);

                        SharedPreferences prefs = context.getSharedPreferences(sessionKey + "." + user.getEmail(), Context.MODE_PRIVATE);

                        String cache = prefs.getString(key, null);

                        if (cache != null) {
                            Gson gson = new Gson();

                            cached = gson.fromJson(cache, SubscriptionChargeCollection.class);
                        }
                    }

                    ArrayList<BBXCallback<SubscriptionChargeCollection>> bufferedCallbacks = pendingCallbacks;

                    pendingCallbacks = null;

                    if (bufferedCallbacks != null) {
                        for (BBXCallback<SubscriptionChargeCollection> inner : bufferedCallbacks) {
                            // Each waiter gets the saved copy with a null response when one
                            // exists, else the original error.
                            if (cached != null) {
                                inner.success(cached, null);
                            }
                            else {
                                inner.failure(error);
                            }
                        }
                    }
                }
            });
        }
    }
}
