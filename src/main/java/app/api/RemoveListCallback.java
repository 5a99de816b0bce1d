/*
 * After a delete succeeds, removes every cached list whose id equals listId from ListState.lists
 * and passes the updated collection to the delegate. Failures go straight to the delegate.
 */
package app.api;

import com.calvitec.calvitec.models.lists.BBXList;
import network.ApiCallback;
import network.ApiError;

public class RemoveListCallback extends ApiCallback<Object> {
    public final int listId;
    public final ApiCallback delegate;

    public RemoveListCallback(int listId, ApiCallback delegate) {
        this.listId = listId;
        this.delegate = delegate;
    }

    @Override
    public void failure(ApiError error) {
        if (delegate != null) {
            delegate.failure(error);
        }
    }

    @Override
    public void success(Object success, retrofit2.Response response) {
        // Walking from the end lets remove(i) run without shifting entries still to be visited.
        // With lists [a, b, a] where a matches, index 2 is removed and then index 0.
        for (int i = ListState.lists.getLists().size() - 1; i >= 0; i--) {
            BBXList list = ListState.lists.getLists().get(i);
            if (list.getListId().equals(listId)) {
                ListState.lists.getLists().remove(i);
            }
        }

        if (delegate != null) {
            delegate.success(ListState.lists, response);
        }
    }
}
