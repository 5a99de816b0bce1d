/*
 * Holds a user's purchases as a list of orders plus a separate list of gift items, and finds a
 * purchase by its order id.
 */
package com.calvitec.calvitec.models.purchases;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class OrderCollection {

    @SerializedName("gifts")     private ArrayList<OrderItem>   gifts;
    @SerializedName("purchases") private ArrayList<Order>       purchases;

    public ArrayList<OrderItem> getGifts() {
        return this.gifts;
    }
    /**
     * Returns null when purchases or the id is null, or when no order matches. Orders with a null
     * id are skipped. The match is on orderId (JSON id), not on orderIncrementId.
     */
    public Order getOrder(Integer orderId) {
        if (null != this.getPurchases() && null != orderId) {
            for (Order order : this.getPurchases()) {
                if (null != order.getOrderId() && order.getOrderId().equals(orderId)) {
                    return order;
                }
            }
        }
        return null;
    }
    public ArrayList<Order> getPurchases() {
        return this.purchases;
    }
    public void setGifts(ArrayList<OrderItem> gifts) {
        this.gifts = gifts;
    }
    public void setPurchases(ArrayList<Order> purchases) {
        this.purchases = purchases;
    }

}
