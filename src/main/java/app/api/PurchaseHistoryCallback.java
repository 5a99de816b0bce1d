/*
 * Handles the purchase history response in the same way BoxHistoryCache handles box history. On
 * success it stores the OrderCollection in OrderState.orders, saves it as JSON in per-user
 * SharedPreferences, and notifies each caller queued in OrderState.orderCallbacks. On failure it
 * falls back to the saved JSON. Callbacks are detached, and the queue is set to null, before any
 * of them run.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.purchases.OrderCollection;
import com.calvitec.calvitec.models.user.BBXUser;

import com.google.gson.Gson;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;

public class PurchaseHistoryCallback extends ApiCallback {
    @Override
    public void success(Object o, Response response) {
        // The raw body is cast, so the call this handles must return an OrderCollection.
        OrderCollection collection = (OrderCollection) o;

        OrderState.orders = collection;

        Context context = UserSession.getContext();
        BBXUser user = UserSession.getUser();

        if (collection != null && user != null) {
            // Session key 7 keeps this file separate from the box history file.
            SharedPreferences preferences = context.getSharedPreferences(UserSession.getSessionKey(7) + "." + user.getEmail(), Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(collection);

            preferencesEditor.putString("purchase_history", json);
            preferencesEditor.commit();
        }

        ArrayList<BBXCallback<OrderCollection>> callbacks = OrderState.orderCallbacks;
        OrderState.orderCallbacks = null;
        if (callbacks != null) {
            for (BBXCallback<OrderCollection> individualCallback : callbacks) {
                individualCallback.success(OrderState.orders, response);
            }
        }
    }

    @Override
    public void failure(ApiError apiError) {
        Context context = UserSession.getContext();
        BBXUser user = UserSession.getUser();

        // The saved copy goes to callers but is not written to OrderState.orders, so the in-memory
        // orders stay as they were.
        OrderCollection history = null;
        if (user != null && user.getEmail() != null) {
            SharedPreferences preferences = context.getSharedPreferences(UserSession.getSessionKey(7) + "." + user.getEmail(), Context.MODE_PRIVATE);

            String json = preferences.getString("purchase_history", null);
            if (json != null) {
                Gson gson = new Gson();
                history = gson.fromJson(json, OrderCollection.class);
            }
        }

        ArrayList<BBXCallback<OrderCollection>> callbacks = OrderState.orderCallbacks;
        OrderState.orderCallbacks = null;
        if (callbacks != null) {
            for (BBXCallback<OrderCollection> individualCallback : callbacks) {
                if (history != null)
                    individualCallback.success(history, null);
                else
                    individualCallback.failure(apiError);
            }
        }
    }
}
