/*
 * Assembles a user's order history from four sources held in shared static fields: subscription
 * charges, boxes, box shipment history and purchase orders. loadOrderHistory either rebuilds at
 * once from data already present or starts the four loads, each wrapped in a callback object that
 * carries the caller's callback. notifyIfReady builds and reports only when all four loaded flags
 * are true. buildOrderHistory groups charges, boxes and shipments by box id, adds one item per
 * purchase, sorts the list newest first and publishes it for filterHistory and
 * getYearFilterLabels. resetOrderHistory clears every field so the next load starts from scratch.
 */
package com.calvitec.calvitec.controllers;

import android.content.res.Resources;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.purchases.Order;
import com.calvitec.calvitec.models.purchases.OrderCollection;
import com.calvitec.calvitec.models.purchases.OrderHistoryItem;
import com.calvitec.calvitec.models.subscriptions.SubscriptionCharge;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.api.BoxCollectionCallback;
import app.api.BoxHistoryCache;
import app.api.BoxRepository;
import app.api.HistoryCallback;
import app.api.OrderCollectionCallback;
import app.api.OrderState;
import app.api.PurchaseHistoryCallback;
import app.api.SubscriptionChargeCache;
import app.api.SubscriptionChargeCallback;

public class OrderHistoryManager {
    /**
     * YEAR has no case in getFilterLabel, which returns null for it; the year itself is passed
     * separately to filterHistory.
     */
    public enum OrderFilterType {
        ALL,
        ORDERS_AND_ADD_ONS,
        SUBSCRIPTION_ORDERS,
        GIFT_SUBSCRIPTION_ORDERS,
        YEAR
    }

    /**
     * Sorted history published by buildOrderHistory; null before the first build and after a
     * reset.
     */
    public static ArrayList<OrderHistoryItem> orderHistoryItems;

    /**
     * Becomes true only at the end of buildOrderHistory; it lets loadOrderHistory rebuild without
     * fetching again.
     */
    public static boolean itemsReady = false;

    public static SubscriptionChargeCollection subscriptionCharges;
    public static OrderCollection orderCollection;
    public static BBXBoxCollection boxCollection;
    public static History boxHistory;

    /**
     * One flag per source; notifyIfReady needs all four, and resetOrderHistory clears them.
     */
    public static boolean chargesLoaded = false;
    public static boolean ordersLoaded = false;
    public static boolean boxesLoaded = false;
    public static boolean historyLoaded = false;

    /**
     * Does nothing until every source is loaded, so it has to be called again as each source
     * arrives. Once ready, it rebuilds the list and calls success with two nulls; the data is read
     * from orderHistoryItems, not from the callback.
     */
    public static void notifyIfReady(BBXCallback callback) {
        if (chargesLoaded &&
                boxesLoaded &&
                historyLoaded &&
                ordersLoaded) {

            // Cleared before the rebuild, which sets it back to true only after the new list is in
            // place.
            itemsReady = false;
            buildOrderHistory();

            callback.success(null, null);
        }
    }

    /**
     * Returns a new list of the items whose matchesFilter accepts the filters and year. It is
     * empty, never null, when no history has been built.
     */
    public static ArrayList<OrderHistoryItem> filterHistory(OrderFilterType[] filterTypes, Integer year) {
        ArrayList<OrderHistoryItem> ret = new ArrayList<>();

        if (orderHistoryItems == null) return ret;

        for (OrderHistoryItem item : orderHistoryItems) {
            if (item.matchesFilter(filterTypes, year)) {
                ret.add(item);
            }
        }

        return ret;
    }

    public static String getFilterLabel(Resources res, OrderFilterType type) {
        switch(type) {
            case GIFT_SUBSCRIPTION_ORDERS:
                return res.getString(R.string.gift_orders_filter_short);
            case SUBSCRIPTION_ORDERS:
                return res.getString(R.string.subs_filter_short);
            case ORDERS_AND_ADD_ONS:
                return res.getString(R.string.orders_filter_short);
            case ALL:
                return res.getString(R.string.all_orders_filter_short);
        }

        return null;
    }

    /**
     * Needs orderHistoryItems to be built first. The first label is "all years", followed by each
     * year from the current one down to the earliest item year. For example, if the current year
     * is Y and the oldest item is from Y-2, the labels are all-years, Y, Y-1, Y-2.
     */
    public static ArrayList<String> getYearFilterLabels(Resources res) {
        ArrayList<String> ret = new ArrayList<>();

        Integer earliestYear = Calendar.getInstance().get(Calendar.YEAR);

        for (OrderHistoryItem item : orderHistoryItems) {
            int itemYear = item.getYear();
            if (itemYear < earliestYear) {
                earliestYear = itemYear;
            }
        }

        ret.add(res.getString(R.string.all_years_filter_long));

        for (Integer i = Calendar.getInstance().get(Calendar.YEAR); i >= earliestYear; i--) {
            ret.add(i.toString());
        }

        return ret;
    }

    /**
     * Takes the fast path only when a built history exists and shared orders are present.
     * Otherwise it starts the box, order, charge and history loads, each wrapped in a callback
     * object that carries the caller's callback.
     */
    public static void loadOrderHistory(final BBXCallback<Object> callback) {
        if (itemsReady && OrderState.orders != null) {
            itemsReady = false;
            buildOrderHistory();

            callback.success(null, null);
        } else {
            BoxRepository.loadBoxes(UserSession.getUser(), UserSession.getContext(), new BoxCollectionCallback(callback));

            OrderCollectionCallback orderCollectionCallback = new OrderCollectionCallback(callback);

            // Orders already held in OrderState are delivered at once. Otherwise the callback is
            // queued, and only the first waiter, the one that creates the queue, sends the
            // purchase-history request, so overlapping loads share one request.
            if (OrderState.orders != null) {
                orderCollectionCallback.success(OrderState.orders, null);
            } else {
                if (OrderState.orderCallbacks != null) {
                    OrderState.orderCallbacks.add(orderCollectionCallback);
                } else {
                    OrderState.orderCallbacks = new ArrayList<>();
                    OrderState.orderCallbacks.add(orderCollectionCallback);

                    ApiFactory.createUserApi().getPurchaseHistory().enqueue(new PurchaseHistoryCallback());
                }
            }

            SubscriptionChargeCache.fetchSubscriptionCharges(new SubscriptionChargeCallback(callback));

            BoxHistoryCache.loadHistory(new HistoryCallback(callback));
        }
    }

    /**
     * Builds history items from the static source fields and replaces orderHistoryItems with the
     * sorted result, setting itemsReady at the end.
     */
    public static void buildOrderHistory() {
        // entries of the same box are grouped by their box identifier
        HashMap dtoBoxBatches = new HashMap<>();

        if (subscriptionCharges != null && subscriptionCharges.getCharges() != null) {
            for (SubscriptionCharge charge : subscriptionCharges.getCharges()) {
                if (charge.getBoxHistoryId() != null) {
                    if (dtoBoxBatches.get(charge.getBoxHistoryId()) == null) {
                        dtoBoxBatches.put(charge.getBoxHistoryId(), new ArrayList<>());
                    }
                    ((ArrayList) dtoBoxBatches.get(charge.getBoxHistoryId())).add(charge);
                }
            }
        }

        if (boxCollection != null && boxCollection.getBoxesWithNextMonthData() != null) {
            for (BBXBox box : boxCollection.getBoxesWithNextMonthData()) {
                if (box.getIdentifier() != null) {
                    if (dtoBoxBatches.get(box.getIdentifier()) == null) {
                        dtoBoxBatches.put(box.getIdentifier(), new ArrayList<>());
                    }
                    ((ArrayList) dtoBoxBatches.get(box.getIdentifier())).add(box);
                }
            }
        }

        if (boxHistory != null && boxHistory.getBoxChoices() != null) {
            for (Shipment shipment : boxHistory.getBoxChoices()) {
                if (shipment.getBoxHistoryId() != null) {
                    if (dtoBoxBatches.get(shipment.getBoxHistoryId()) == null) {
                        dtoBoxBatches.put(shipment.getBoxHistoryId(), new ArrayList<>());
                    }
                    ((ArrayList) dtoBoxBatches.get(shipment.getBoxHistoryId())).add(shipment);
                }
            }
        }

        ArrayList<OrderHistoryItem> historyItems = new ArrayList<>();

        // Each group is tested separately as a box item, a charge item and an add-on item, so one
        // group can yield zero to three entries. The two booleans select add-on and charge
        // respectively.
        for (ArrayList dtos : (Collection<ArrayList>) dtoBoxBatches.values()) {
            if (OrderHistoryItem.isValidBoxItem(dtos)) {
                historyItems.add(new OrderHistoryItem(dtos, false, false));
            }
            if (OrderHistoryItem.isValidChargeItem(dtos)) {
                historyItems.add(new OrderHistoryItem(dtos, false, true));
            }
            if (OrderHistoryItem.isValidAddOnItem(dtos)) {
                historyItems.add(new OrderHistoryItem(dtos, true, false));
            }
        }

        // Purchases are not grouped, and each becomes its own item.
        if (orderCollection != null && orderCollection.getPurchases() != null) {
            for (Order order : orderCollection.getPurchases()) {
                historyItems.add(new OrderHistoryItem(order));
            }
        }

        // o2 is bound to item1 and o1 to item2, which reverses the order: newest createdAt comes
        // first. Items of the same box, or of the same order id, are instead ranked by type
        // priority, highest first. A box item compared with an order item falls through to the
        // date comparison.
        Collections.sort(historyItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                OrderHistoryItem item1 = (OrderHistoryItem)o2;
                OrderHistoryItem item2 = (OrderHistoryItem)o1;
                int dateComp = 0;
                if (item1.getBox() != null && item2.getBox() != null) {
                    if (item1.getBox().getIdentifier() != null &&
                            item2.getBox().getIdentifier() != null &&
                            item1.getBox().getIdentifier().equals(item2.getBox().getIdentifier())) {
                        dateComp = Integer.compare(item1.getType().priority(), item2.getType().priority());
                    } else {
                        dateComp = item1.getCreatedAt().compareTo(item2.getCreatedAt());
                    }
                } else if (item1.getOrder() != null && item2.getOrder() != null &&
                    item1.getOrder().getOrderId() != null &&
                    item2.getOrder().getOrderId() != null &&
                    item1.getOrder().getOrderId().equals(item2.getOrder().getOrderId())) {
                    dateComp = Integer.compare(item1.getType().priority(), item2.getType().priority());
                } else {
                    dateComp = item1.getCreatedAt().compareTo(item2.getCreatedAt());
                }

                return dateComp;
            }
        });

        // The list is published only after sorting, and itemsReady is set afterwards.
        orderHistoryItems = historyItems;
        itemsReady = true;
    }

    /**
     * Clears the built history, all four sources and their flags, so the next loadOrderHistory
     * fetches again. OrderState.orders is left unchanged.
     */
    public static void resetOrderHistory() {
        orderHistoryItems = null;
        itemsReady = false;

        subscriptionCharges = null;
        orderCollection = null;
        boxCollection = null;
        boxHistory = null;

        chargesLoaded = false;
        ordersLoaded = false;
        boxesLoaded = false;
        historyLoaded = false;
    }
}
