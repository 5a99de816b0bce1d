/*
 * Keeps one shared copy of the box history and runs at most one fetch at a time. loadHistory
 * serves the stored copy, queues callers while a request runs, or starts a request and later
 * drains the queue. A fetched history is also saved as JSON in per-user SharedPreferences, and
 * that copy is served when the request fails. getShipment and VerticalShipmentCallback pick one
 * shipment from the history and pass it to loadShipmentProducts, which attaches fetched products
 * to the shipment's items. clearCache resets all static state.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.cylevan.history.Item;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.user.BBXUser;

import com.google.gson.Gson;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;

public class BoxHistoryCache {
    /**
     * Null means no history request is running; non-null holds the callers waiting for the running
     * request.
     */
    public static ArrayList<BBXCallback<History>> pendingHistoryCallbacks;
    public static History history;
    /**
     * These are shipment ids whose products have already been attached; getShipment answers from
     * memory only for ids in this list.
     */
    public static ArrayList<Integer> cachedShipmentIds = new ArrayList<>();
    public static ArrayList<Integer> cachedVerticalShipmentIds = new ArrayList<>();

    public static void getShipment(final Integer shipmentId, final ApiCallback<Shipment> callback) {
        // A shipment id missing from the list goes through loadHistory and a product fetch, even
        // when history is already held.
        if (history == null || !cachedShipmentIds.contains(shipmentId)){
            loadHistory(new BBXCallback<History>() {
                @Override
                public void success(History history, Response response) {
                    if ( history != null && history.getShipment(shipmentId) != null){
                        loadShipmentProducts(history.getShipment(shipmentId), callback);
                        cachedShipmentIds.add(shipmentId);
                    } else {
                        callback.failure(new ApiError());
                    }
                }

                @Override
                public void failure(ApiError apiError) {
                    callback.failure(apiError);
                }
            });
        } else {
            // On the cached path the shipment is returned without refetching products, and with a
            // null response.
            callback.success(history.getShipment(shipmentId), null);
        }
    }

    public static void loadHistory( final BBXCallback<History> callback ) {
        if ( history != null ) {
            callback.success(history, null);
        } else if (pendingHistoryCallbacks != null) {
            pendingHistoryCallbacks.add(callback);
        } else {
            // Creating the list before enqueueing marks a request as running, so later callers
            // queue instead of starting a second request.
            pendingHistoryCallbacks = new ArrayList<>();
            pendingHistoryCallbacks.add(callback);

            ApiFactory.createCyleVanApi().getBoxFactorHistory().enqueue(new ApiCallback<History>() {
                @Override
                public void success(final History apiHistory, Response response) {
                    // The history is stored even when null; in that case the next loadHistory
                    // starts a new request.
                    history = apiHistory;

                    Context context = UserSession.getContext();
                    BBXUser user = UserSession.getUser();

                    if (apiHistory != null && user != null)
                    {
                        // The preferences file is named from session key 9 plus the user's email,
                        // so each user has a separate saved copy.
                        SharedPreferences preferences = context.getSharedPreferences(UserSession.getSessionKey(9) + "." + user.getEmail(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor preferencesEditor = preferences.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(history);

                        preferencesEditor.putString("box_customization_history", json);
                        preferencesEditor.commit();
                    }

                    // The queue is detached and cleared before callbacks run, so a callback that
                    // calls loadHistory again sees no running request.
                    ArrayList<BBXCallback<History>> callbacks = BoxHistoryCache.pendingHistoryCallbacks;
                    BoxHistoryCache.pendingHistoryCallbacks = null;
                    if (callbacks != null) {
                        for (BBXCallback<History> individualCallback : callbacks) {
                            individualCallback.success(apiHistory, response);
                        }
                    }
                }

                @Override
                public void failure(ApiError apiError) {
                    Context context = UserSession.getContext();
                    BBXUser user = UserSession.getUser();

                    // This local shadows the static field. The saved copy is handed to callers but
                    // not kept in memory, so the next loadHistory call tries the network again.
                    History history = null;
                    if (user != null && user.getEmail() != null) {
                        SharedPreferences preferences = context.getSharedPreferences(UserSession.getSessionKey(9) + "." + user.getEmail(), Context.MODE_PRIVATE);

                        String json = preferences.getString("box_customization_history", null);
                        if (json != null) {
                            Gson gson = new Gson();
                            history = gson.fromJson(json, History.class);
                        }
                    }

                    ArrayList<BBXCallback<History>> callbacks = BoxHistoryCache.pendingHistoryCallbacks;
                    BoxHistoryCache.pendingHistoryCallbacks = null;
                    if (callbacks != null) {
                        for (BBXCallback<History> individualCallback : callbacks) {
                            // Each waiting caller gets the saved copy with a null response when
                            // one was found, and the original error otherwise.
                            if (history != null)
                                individualCallback.success(history, null);
                            else
                                individualCallback.failure(apiError);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null shipment fails with a null error. Only items with a product id are fetched, and each
     * returned product is set on every item with an equal id.
     */
    public static void loadShipmentProducts(final Shipment shipment, final ApiCallback<Shipment> callback) {
        if (shipment == null) {
            if (callback != null)
                callback.failure(null);
        } else {
            final ArrayList<Item> choices = shipment.getChoices();
            ArrayList<Integer> productIds = new ArrayList<>();

            if (choices != null) {
                for (Item item : choices) {
                    if (item.getProductId() != null)
                        productIds.add(item.getProductId());
                }
            }

            Integer[] arrProductIds = new Integer[productIds.size()];
            arrProductIds = productIds.toArray(arrProductIds);

            ProductCache.fetchProducts(arrProductIds, new ApiCallback<ArrayList<Product>>() {
                @Override
                public void success(ArrayList<Product> products, Response<ArrayList<Product>> response) {
                    for (Product product : products) {
                        for (Item item : choices) {
                            if (item.getProductId() != null && item.getProductId().equals(product.getProductId()))
                                item.setProduct(product);
                        }
                    }

                    if (callback != null)
                        callback.success(shipment, (Response) response);
                }

                @Override
                public void failure(ApiError apiError) {
                    if (callback != null)
                        callback.failure(apiError);
                }
            });

        }
    }

    /**
     * This also drops waiting callers. A request still running will store its history when it
     * returns, but it finds no queue to notify.
     */
    public static void clearCache(){
        history = null;
        pendingHistoryCallbacks = null;
        cachedShipmentIds = new ArrayList<>();
        cachedVerticalShipmentIds = new ArrayList<>();
    }
}
