/*
 * Caches the user's list collection in static fields and merges concurrent loads into one request.
 * loadLists answers from the cache once it is filled, queues callers while a request is in flight
 * and otherwise starts the request. addToList and removeFromList change the cached collection at
 * once and then send the change with retries, and isInAnyList reads only the cache.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.lists.BBXListCollection;

import retrofit2.Response;

import java.util.ArrayList;

public class ListState {

    /**
     * Stays null until a load succeeds; while it is set, loadLists answers without a request.
     */
    public static BBXListCollection lists;
    /**
     * Callbacks waiting on the request in flight, where a non-empty list means a request is
     * running. Failure sets it to null so the next call starts over; success leaves it filled, but
     * loadLists checks the cache first.
     */
    public static ArrayList<ApiCallback<BBXListCollection>> listCallbacks;

    public static void loadLists(final ApiCallback<BBXListCollection> callback) {
        if (lists != null) {
            if (callback != null) {
                callback.success(lists, null);
            }
        } else if (listCallbacks != null && listCallbacks.size() > 0) {
            // A null callback can be queued here; the notify loops skip it.
            listCallbacks.add(callback);
        } else {
            listCallbacks = new ArrayList<>();
            listCallbacks.add(callback);
            ApiFactory.createUserApi().getLists().enqueue(new ApiCallback<BBXListCollection>() {
                @Override
                public void success(BBXListCollection responseObject, Response response) {
                    // A null body is passed on as a failure, so waiting callers still hear back.
                    if (responseObject != null) {
                        lists = responseObject;
                        // The collection is stored and prepared before any callback runs, so
                        // callbacks that read the static field see it.
                        lists.hashProducts();
                        if (listCallbacks != null) {
                            for (ApiCallback<BBXListCollection> innerCallback : listCallbacks) {
                                if (innerCallback != null) {
                                    innerCallback.success(responseObject, response);
                                }
                            }
                        } else if (callback != null) {
                            callback.success(responseObject, response);
                        }
                    } else {
                        failure(new ApiError());
                    }
                }

                @Override
                public void failure(ApiError error) {
                    // The queue is detached and cleared before callbacks run, so a loadLists call
                    // made from inside a failure callback starts a fresh request instead of
                    // joining the failed one.
                    ArrayList<ApiCallback<BBXListCollection>> pending = listCallbacks;
                    listCallbacks = null;
                    if (pending != null) {
                        for (ApiCallback<BBXListCollection> innerCallback : pending) {
                            if (innerCallback != null) {
                                innerCallback.failure(error);
                            }
                        }
                    } else if (callback != null) {
                        callback.failure(error);
                    }
                }
            });
        }
    }

    /**
     * The cached collection, if loaded, changes before the request is sent, so isInAnyList
     * reflects it at once whatever the network outcome.
     */
    public static void addToList(final int listId, final int productId, final String tag) {
        if (lists != null) {
            lists.addProduct(productId, listId, tag);
        }
        final BBXCallback<Object> callback = new BBXCallback<Object>() {
            @Override
            public void success(Object success, Response response) {
            }

            @Override
            public void failure(ApiError error) {
                // Starting from 3, each failure re-sends the same request with this callback until
                // the count reaches zero, which makes one first attempt plus at most three
                // retries; success does nothing.
                if (getRetryCount() != 0) {
                    setRetryCount(getRetryCount() - 1);
                    ApiFactory.createUserApi().addListItem(listId, tag, productId).enqueue(this);
                }
            }
        };
        callback.setRetryCount(3);
        ApiFactory.createUserApi().addListItem(listId, tag, productId).enqueue(callback);
    }

    public static void removeFromList(final int listId, final int productId, final String tag) {
        if (lists != null) {
            lists.removeProduct(productId, listId, tag);
        }
        final BBXCallback<Object> callback = new BBXCallback<Object>() {
            @Override
            public void success(Object success, Response response) {
            }

            @Override
            public void failure(ApiError error) {
                // Same retry scheme as addToList: at most three re-sends.
                if (getRetryCount() != 0) {
                    setRetryCount(getRetryCount() - 1);
                    ApiFactory.createUserApi().removeListItem(listId, tag, productId).enqueue(this);
                }
            }
        };
        callback.setRetryCount(3);
        ApiFactory.createUserApi().removeListItem(listId, tag, productId).enqueue(callback);
    }

    /**
     * False until the collection has been loaded.
     */
    public static boolean isInAnyList(int productId) {
        return lists == null ? false : lists.isInAnyList(productId);
    }
}
