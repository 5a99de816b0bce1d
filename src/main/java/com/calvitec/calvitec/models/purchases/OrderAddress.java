package com.calvitec.calvitec.models.purchases;

import com.calvitec.calvitec.models.user.BBXUserAddress;

/**
 * The billing or shipping address recorded on an order or a box; same fields as a saved address.
 */
public class OrderAddress extends BBXUserAddress {

    public OrderAddress() {
        super(null, null, null, null, null, null, null, null, null);
    }

    /**
     * With condense the name and address are on one line, separated by commas; otherwise one part
     * per line.
     */
    public String displayAddress(boolean condense) {
        String text = prettyPrintAddress(true);
        return condense ? text.replace("\n", ", ") : text;
    }
}
