/*
 * Holds static order data and a per-key countdown that fires a callback when its pending count
 * runs out.
 */
package app.api;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.purchases.Order;
import com.calvitec.calvitec.models.purchases.OrderCollection;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderState {

    public static OrderCollection orders;
    public static ArrayList<BBXCallback<OrderCollection>> orderCallbacks;

    public static HashMap<Integer, Integer> pendingOrderCounts;

    /**
     * Decrements the entry keyed by count and hands the order to the callback once the entry
     * reaches zero or below; without a map, nothing happens.
     */
    public static void decrementPendingCount(Order order, int count, BBXCallback callback) {
        if (pendingOrderCounts != null) {
            pendingOrderCounts.put(count, pendingOrderCounts.get(count) - 1);
            if (pendingOrderCounts.get(count) <= 0) {
                if (callback != null) {
                    callback.success(order, null);
                }
            }
        }
    }
}
