/*
 * Stores the box history result in OrderHistoryManager's static fields and calls notifyIfReady
 * with the wrapped callback.
 */
package app.api;

import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.general.BBXCallback;

import network.ApiError;

import retrofit2.Response;

public class HistoryCallback extends BBXCallback {
    public final BBXCallback callback;

    public HistoryCallback(BBXCallback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(ApiError error) {
        // Failure sets historyLoaded too and leaves boxHistory as it was, so the shared flag is
        // set whatever the outcome.
        OrderHistoryManager.historyLoaded = true;
        OrderHistoryManager.notifyIfReady(callback);
    }

    @Override
    public void success(Object object, Response response) {
        History boxHistory = (History) object;
        OrderHistoryManager.historyLoaded = true;
        OrderHistoryManager.boxHistory = boxHistory;
        OrderHistoryManager.notifyIfReady(callback);
    }

}
