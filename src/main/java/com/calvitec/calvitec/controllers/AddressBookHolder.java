package com.calvitec.calvitec.controllers;

import android.content.res.Resources;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.api.BillingDefaultCallback;
import app.api.RegionLookup;
import app.api.RemoveAddressCallback;
import app.api.ShippingDefaultCallback;
import app.api.SubscriptionBillingCallback;
import app.api.SubscriptionShippingCallback;
import app.api.UpdateAddressCallback;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import utils.DimensionUtils;

/**
 * Holds the signed-in user's address book and runs its changes through UserApi: adding, editing
 * and deleting addresses and choosing the shop and subscription defaults. Every change ends in a
 * reload, so addressBook follows the server.
 */
public class AddressBookHolder {

    public enum AddressType {
        SHOP_SHIPPING,
        SHOP_BILLING,
        SUB_SHIPPING,
        SUB_BILLING
    }

    /**
     * Handed to screens when loading fails, so they show no addresses instead of stale ones.
     */
    public static final BBXUserAddressBook EMPTY_ADDRESS_BOOK = new BBXUserAddressBook();

    /**
     * The last loaded book; null until loaded and after sign-out.
     */
    public static BBXUserAddressBook addressBook;

    // Requests still running for each updateDefaults call, by request id.
    static final HashMap<Integer, Integer> pendingRequests = new HashMap<>();
    static int nextRequestId = 0;

    static final Pattern US_POSTCODE = Pattern.compile("^\\d{5}(-\\d{4})?$");
    static final Pattern GB_POSTCODE = Pattern.compile("^[A-Za-z]{1,2}\\d[A-Za-z\\d]? ?\\d[A-Za-z]{2}$");
    static final Pattern ES_POSTCODE = Pattern.compile("^\\d{5}$");

    /**
     * Loads the book from the server into addressBook and hands it to the callback.
     */
    public static void loadAddressBook(final ApiCallback callback) {
        ApiFactory.createUserApi().getUserAddressBook().enqueue(new ApiCallback<BBXUserAddressBook>() {
            @Override
            public void success(BBXUserAddressBook book, Response<BBXUserAddressBook> response) {
                addressBook = book != null ? book : new BBXUserAddressBook();
                if (callback != null) callback.success(addressBook, response);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    public static void loadAddresses(ApiCallback callback) {
        loadAddressBook(callback);
    }

    public static void refreshAddresses(ApiCallback callback) {
        loadAddressBook(callback);
    }

    /**
     * Finishes one request of an updateDefaults call; the last one reloads the book for the
     * callback.
     */
    public static void completeRequest(int requestId, ApiCallback callback) {
        Integer left = pendingRequests.get(requestId);
        left = left == null ? 0 : left - 1;
        if (left > 0) {
            pendingRequests.put(requestId, left);
            return;
        }
        pendingRequests.remove(requestId);
        loadAddressBook(callback);
    }

    public static void loadAddressBook(int requestId, ApiCallback callback) {
        completeRequest(requestId, callback);
    }

    /**
     * Adds a new address; the callback receives the stored copy with its id.
     */
    public static void saveAddress(BBXUserAddress address, final ApiCallback<BBXUserAddress> callback) {
        ApiFactory.createUserApi().addAddress(address).enqueue(new ApiCallback<BBXUserAddress>() {
            @Override
            public void success(BBXUserAddress saved, Response<BBXUserAddress> response) {
                if (addressBook != null && saved != null) {
                    addressBook.getAddresses().add(saved);
                }
                if (callback != null) callback.success(saved, response);
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    public static void saveBillingAddress(BBXUserAddress address, ApiCallback<BBXUserAddress> callback) {
        saveAddress(address, callback);
    }

    /**
     * Sends only the changed fields (JSON names to values); the callback receives the book.
     */
    public static void updateAddress(Integer addressId, HashMap<String, String> fields, ApiCallback<BBXUserAddressBook> callback) {
        ApiFactory.createUserApi().updateAddress(fields, addressId).enqueue(new UpdateAddressCallback(addressId, fields, callback));
    }

    public static void deleteAddress(Integer addressId, ApiCallback<BBXUserAddressBook> callback) {
        ApiFactory.createUserApi().deleteAddress(addressId).enqueue(new RemoveAddressCallback(addressId, callback));
    }

    /**
     * Makes the address the default for each (type, vertical code) change, then reloads the book
     * for the callback once all requests have finished. With no changes the book is just reloaded.
     */
    public static void updateDefaults(Integer addressId, ArrayList<Tuple<AddressType, String>> changes,
                                      ApiCallback<BBXUserAddressBook> callback) {
        if (changes == null || changes.isEmpty()) {
            loadAddressBook(callback);
            return;
        }
        int requestId = nextRequestId++;
        pendingRequests.put(requestId, changes.size());
        for (Tuple<AddressType, String> change : changes) {
            switch (change.x) {
                case SHOP_SHIPPING:
                    ApiFactory.createUserApi().updateDefaultShopShippingAddress(addressId)
                            .enqueue(new ShippingDefaultCallback(addressId, requestId, callback));
                    break;
                case SHOP_BILLING:
                    ApiFactory.createUserApi().updateDefaultShopBillingAddress(addressId)
                            .enqueue(new BillingDefaultCallback(addressId, requestId, callback));
                    break;
                case SUB_SHIPPING:
                    ApiFactory.createUserApi().updateDefaultSubscriptionShippingAddress(addressId, change.y)
                            .enqueue(new SubscriptionShippingCallback(addressId, change.y, requestId, callback));
                    break;
                case SUB_BILLING:
                    ApiFactory.createUserApi().updateDefaultSubscriptionBillingAddress(addressId, change.y)
                            .enqueue(new SubscriptionBillingCallback(addressId, change.y, requestId, callback));
                    break;
            }
        }
    }

    public static String getDefaultCountryCode() {
        return Region.getCountryCode();
    }

    /**
     * Checks the postcode's shape for the country (a code or a name): US ZIP or ZIP+4, UK
     * postcodes, five digits in Spain. Other countries accept any non-empty value.
     */
    public static boolean isPostcodeValid(String postcode, String country) {
        if (postcode == null || postcode.trim().length() == 0) {
            return false;
        }
        String code = country == null ? null : RegionLookup.countryCodeFor(country);
        if (code == null) {
            code = country;
        }
        String value = postcode.trim();
        if ("US".equalsIgnoreCase(code)) return US_POSTCODE.matcher(value).matches();
        if ("GB".equalsIgnoreCase(code)) return GB_POSTCODE.matcher(value).matches();
        if ("ES".equalsIgnoreCase(code)) return ES_POSTCODE.matcher(value).matches();
        return true;
    }

    /**
     * Checks the listed fields of the address: 1 street, 2 city, 3 postcode, 4 region (allowed for
     * the country and address type), 5 phone, 6 first name, 7 last name, 8 country. Returns the
     * labels of the fields that fail, in the order asked (only the first unless allErrors), or null
     * when all pass.
     */
    public static ArrayList<String> validateAddress(int[] fields, BBXUserAddress address, Resources res,
                                                    int addrType, Boolean allErrors) {
        ArrayList<String> errors = new ArrayList<>();
        for (int field : fields) {
            String label = null;
            switch (field) {
                case 1:
                    if (isBlank(address.getStreet1())) label = res.getString(R.string.address_one_capitalized);
                    break;
                case 2:
                    if (isBlank(address.getCity())) label = res.getString(R.string.city_capitalized);
                    break;
                case 3:
                    if (!isPostcodeValid(address.getPostcode(), address.getCountry())) label = res.getString(R.string.zip_code_capitalized);
                    break;
                case 4:
                    if (!RegionLookup.isAllowed(address.getState(), address.getCountry(), addrType)) label = DimensionUtils.regionLabel();
                    break;
                case 5:
                    String phone = address.getTelephone() == null ? "" : address.getTelephone().replaceAll("[^0-9]", "");
                    if (phone.length() < (Region.isUk() ? 9 : 7)) label = res.getString(R.string.phone_number_capitalized);
                    break;
                case 6:
                    if (isBlank(address.getFirstName())) label = res.getString(R.string.first_name_capitalized);
                    break;
                case 7:
                    if (isBlank(address.getLastName())) label = res.getString(R.string.last_name_capitalized);
                    break;
                case 8:
                    if (isBlank(address.getCountry())) label = res.getString(R.string.country_capitalized);
                    break;
                default:
                    break;
            }
            if (label != null) {
                errors.add(label);
                if (allErrors == null || !allErrors) break;
            }
        }
        return errors.isEmpty() ? null : errors;
    }

    static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
