/*
 * Wraps another callback for list creation. On success it logs a "created" analytics event with
 * the list title, or "None" when the title is null. It then appends the new list to
 * ListState.lists if that cache exists, and finally forwards the result. Failures are simply
 * forwarded, and next may be null.
 */
package app.api;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.lists.BBXList;
import network.ApiCallback;
import network.ApiError;

import java.util.HashMap;

public class ListCreatedCallback extends ApiCallback {
    public final ApiCallback next;

    public ListCreatedCallback(ApiCallback next) {
        super();
        this.next = next;
    }

    @Override
    public void success(Object success, retrofit2.Response response) {
        BBXList newList = (BBXList) success;

        if (newList != null) {
            HashMap<String, String> values = new HashMap<String, String>();

            String title = "None";
            if(newList.getTitle()!=null){
                values.put("listname", newList.getTitle());
            }else{
                values.put("listname",title);
            }

            EventTracker.logLocalyticsEvent(
                    R.string.localytics_event_user_list_created,
                    "created",
                    "lists", values);
        }

        // The cache update is skipped when no new list came back or the lists have not been loaded
        // yet.
        if (newList != null && ListState.lists != null) {
            ListState.lists.getLists().add(newList);
        }

        if (next != null) {
            // next runs after the cache update, so it already sees the new list in
            // ListState.lists.
            next.success(newList, response);
        }
    }

    @Override
    public void failure(ApiError error) {
        if (next != null) {
            next.failure(error);
        }
    }
}
