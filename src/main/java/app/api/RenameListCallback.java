/*
 * On failure, sends the same rename again through the user API with itself as the callback, until
 * the retry count kept by BBXCallback reaches zero. Success needs no action.
 */
package app.api;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.general.BBXCallback;
import network.ApiError;

public class RenameListCallback extends BBXCallback<Object> {
    public final int listId;
    public final String listName;

    public RenameListCallback(int listId, String listName) {
        this.listId = listId;
        this.listName = listName;
    }

    @Override
    public void failure(ApiError error) {
        // Each failure uses up one retry; for example, a count of 2 allows two re-sends, and then
        // failures stop.
        if (getRetryCount() != 0) {
            setRetryCount(getRetryCount() - 1);
            ApiFactory.createUserApi().renameList(listId, listName).enqueue(this);
        }
    }

    @Override
    public void success(Object success, retrofit2.Response response) {
    }
}
