/*
 * Holds the address list and default ids as Gson reads them, and answers lookups by id. Shop
 * defaults are single ids, and removing an address clears whichever of them point to it.
 * Subscription defaults are lists of vertical-code and address-id pairs, and setVerticalDefault
 * replaces them with new lists. getAddresses creates and stores the list on first use, so lookups,
 * fallback and removal all work on the same list.
 */
package com.calvitec.calvitec.models.user;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * The user's saved addresses and which of them are the defaults for shop orders and for each
 * vertical's subscription.
 */
public class BBXUserAddressBook {

    @SerializedName("addresses")
    private ArrayList<BBXUserAddress> addresses;

    @SerializedName("default_shop_shipping_address_id")
    private Integer defaultShippingId;

    @SerializedName("default_shop_billing_address_id")
    private Integer defaultBillingId;

    @SerializedName("default_subscription_shipping_addresses")
    private ArrayList<BBXUserAddressVerticalItem> subscriptionShippingIds;

    @SerializedName("default_subscription_billing_addresses")
    private ArrayList<BBXUserAddressVerticalItem> subscriptionBillingIds;

    /**
     * Never null; an empty book has no addresses.
     */
    public ArrayList<BBXUserAddress> getAddresses() {
        // The new list is stored in the field, so later removals change the book itself. A getter
        // returning a fresh list each time would lose them.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    public Integer getDefaultShippingId() { return defaultShippingId; }
    public Integer getDefaultBillingId() { return defaultBillingId; }
    public ArrayList<BBXUserAddressVerticalItem> getSubscriptionShippingIds() { return subscriptionShippingIds; }
    public ArrayList<BBXUserAddressVerticalItem> getSubscriptionBillingIds() { return subscriptionBillingIds; }

    /**
     * The address with this id, or null.
     */
    public BBXUserAddress getAddress(Integer id) {
        if (id == null) return null;
        for (BBXUserAddress address : getAddresses()) {
            // The call is made on the non-null argument, so addresses with a null identifier never
            // match.
            if (id.equals(address.getIdentifier())) return address;
        }
        return null;
    }

    /**
     * The default shop shipping address, else the first address, else null.
     */
    public BBXUserAddress getDefaultAddress() {
        BBXUserAddress address = getAddress(defaultShippingId);
        // Falls back when the default id is null or names an address that is no longer in the
        // list.
        if (address == null && getAddresses().size() > 0) {
            address = getAddresses().get(0);
        }
        return address;
    }

    public void setDefaultShippingId(Integer id) { defaultShippingId = id; }
    public void setDefaultBillingId(Integer id) { defaultBillingId = id; }

    public void removeAddress(Integer id) {
        BBXUserAddress address = getAddress(id);
        if (address != null) getAddresses().remove(address);
        // Defaults are cleared whenever the id matches them, even if no address with that id was
        // found in the list.
        if (id != null && id.equals(defaultShippingId)) defaultShippingId = null;
        if (id != null && id.equals(defaultBillingId)) defaultBillingId = null;
    }

    /**
     * Makes the address the default subscription shipping address of the vertical.
     */
    public void setDefaultSubscriptionShippingId(Integer addressId, String verticalCode) {
        subscriptionShippingIds = setVerticalDefault(subscriptionShippingIds, addressId, verticalCode);
    }

    public void setDefaultSubscriptionBillingId(Integer addressId, String verticalCode) {
        subscriptionBillingIds = setVerticalDefault(subscriptionBillingIds, addressId, verticalCode);
    }

    public boolean isDefaultSubscriptionShipping(Integer addressId, String verticalCode) {
        return isVerticalDefault(subscriptionShippingIds, addressId, verticalCode);
    }

    public boolean isDefaultSubscriptionBilling(Integer addressId, String verticalCode) {
        return isVerticalDefault(subscriptionBillingIds, addressId, verticalCode);
    }

    static boolean isVerticalDefault(ArrayList<BBXUserAddressVerticalItem> items, Integer addressId, String verticalCode) {
        // A null list or address id counts as no default.
        if (items == null || addressId == null) return false;
        for (BBXUserAddressVerticalItem item : items) {
            // A null vertical code matches an entry of any vertical. For example, with entries
            // [(A, 5)], asking for address 5 and code null returns true.
            if (addressId.equals(item.getAddressId())
                    && (verticalCode == null || verticalCode.equals(item.getVerticalCode()))) {
                return true;
            }
        }
        return false;
    }

    static ArrayList<BBXUserAddressVerticalItem> setVerticalDefault(ArrayList<BBXUserAddressVerticalItem> items,
                                                                    Integer addressId, String verticalCode) {
        // Builds a new list instead of changing the old one, so lists already handed out by the
        // getters keep their old contents.
        ArrayList<BBXUserAddressVerticalItem> result = new ArrayList<>();
        if (items != null) {
            for (BBXUserAddressVerticalItem item : items) {
                // Drops the entry of the same vertical and appends the new one last. For example,
                // [(A, 1), (B, 2)] set to 3 for A becomes [(B, 2), (A, 3)]. With a null code every
                // entry is kept and (null, id) is added.
                if (verticalCode == null || !verticalCode.equals(item.getVerticalCode())) result.add(item);
            }
        }
        result.add(new BBXUserAddressVerticalItem(verticalCode, addressId));
        return result;
    }
}
