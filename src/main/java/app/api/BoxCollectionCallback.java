/*
 * Stores the result of the box collection request in OrderHistoryManager's shared static state,
 * then calls notifyIfReady with the caller's callback.
 */
package app.api;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;

import com.calvitec.calvitec.controllers.OrderHistoryManager;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class BoxCollectionCallback extends ApiCallback {
    public final BBXCallback callback;

    public BoxCollectionCallback(BBXCallback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        // A failed request still sets chargesLoaded and leaves boxCollection unchanged, so the
        // flag is set whichever way the request ends.
        OrderHistoryManager.chargesLoaded = true;
        OrderHistoryManager.notifyIfReady(callback);
    }

    @Override
    public void success(Object object, Response response) {
        BBXBoxCollection boxCollection = (BBXBoxCollection) object;
        // The flag and the collection are both set before notifyIfReady runs.
        OrderHistoryManager.chargesLoaded = true;
        OrderHistoryManager.boxCollection = boxCollection;
        OrderHistoryManager.notifyIfReady(callback);
    }
}
