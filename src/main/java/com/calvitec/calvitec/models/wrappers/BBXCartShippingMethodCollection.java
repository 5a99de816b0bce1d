/*
 * Holds the shipping methods read from "shipping_methods". It also decides whether free VIP
 * shipping should be shown for the user currently held in UserSession.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cart.BBXCartShippingMethod;
import com.calvitec.calvitec.models.user.BBXUser;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXCartShippingMethodCollection {

    @SerializedName("shipping_methods")
    public ArrayList<BBXCartShippingMethod> mShippingMethods;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXCartShippingMethod> getShippingMethods() {

        return mShippingMethods;
    }

    public void setShippingMethods(ArrayList<BBXCartShippingMethod> shippingMethods) {

        this.mShippingMethods = shippingMethods;
    }

    public boolean shouldDisplayVipFreeShipping() {
        BBXUser user = UserSession.getUser();

        // Returns true at the first method that reports free shipping for this user. It returns
        // false when there is no user, when getVip is false, or when the list is null or empty.
        if (user != null && user.getVip() && mShippingMethods != null) {
            for (BBXCartShippingMethod shippingMethod : mShippingMethods) {
                if (shippingMethod.isFreeShippingForAces(user)) {
                    return true;
                }
            }
        }

        return false;
    }
}
