/*
 * Loads, caches and saves the user's payment profiles through the shop API. loadPaymentProfiles
 * keeps the collection in a static field and shares one request among callers that arrive while it
 * runs. It also copies the result into per-user SharedPreferences, which readCachedPaymentProfiles
 * reads back when a request fails. savePaymentProfile handles one step of a settings form per call
 * (billing address, new profile, profile edit, subscription defaults) and calls itself again after
 * each API step. Later steps therefore read the collection and flags that earlier steps left in
 * static fields.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.ShopApi;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class PaymentProfileManager {

    /**
     * Holds the last collection from the API. Once it is set, loadPaymentProfiles answers from it
     * without a request, and the save steps look profiles up in it.
     */
    public static PaymentProfileCollection paymentProfiles;
    /**
     * Non-null only while a load request is in flight; it holds every callback waiting for that
     * request.
     */
    public static ArrayList<BBXCallback<PaymentProfileCollection>> pendingCallbacks;
    /**
     * Set when the billing address step saves a new address, and read to label the billing-change
     * event. It is cleared after that event or when a save finds nothing to change.
     */
    public static boolean newBillingAddress;

        /**
         * Maps a batch id to the number of that batch's subscription requests still outstanding.
         */
        public static HashMap<Integer, Integer> pendingCounts = new HashMap<>();

        /**
         * Counts one request of a batch as done. When the count reaches zero, the callback gets
         * the static paymentProfiles rather than any one response's data, and the entry is
         * removed. For example, a batch started at 2 drops to 1 on the first call with no
         * callback, then to 0 on the second, which calls success once. A null requestId does
         * nothing and never calls the callback.
         */
        public static void decrementPending(final Integer requestId, final BBXCallback callback) {
            if (requestId != null)
                pendingCounts.put(requestId, pendingCounts.get(requestId) - 1);
            if (requestId != null && pendingCounts.get(requestId) <= 0) {
                callback.success(paymentProfiles, null);
                pendingCounts.remove(requestId);
            }
        }

        /////////////////////////////////////////////////////////////
    // EXTERNAL METHODS
    /////////////////////////////////////////////////////////////

    /**
     * Load the payment profiles for the current user.
     * Reads from a static local instance if it exists.
     * Otherwise retrieves from the API (caching the value in shared preferences).
     */
    public static void loadPaymentProfiles(final BBXCallback<PaymentProfileCollection> callback) {
        // The in-memory collection answers at once, with a null response.
        if (paymentProfiles != null) {
            callback.success(paymentProfiles, null);
        } else if (pendingCallbacks != null) {
            // A request is already running, so this caller waits for it instead of sending a
            // second one.
            pendingCallbacks.add(callback);
        } else {
            // The list is created before the request is sent, so callers that arrive meanwhile
            // queue on it.
            pendingCallbacks = new ArrayList<BBXCallback<PaymentProfileCollection>>();
            pendingCallbacks.add(callback);
            ApiFactory.createShopApi().getPaymentProfiles().enqueue(new ApiCallback() {
                @Override
                public void failure(ApiError error) {
                    // Each waiting callback gets the SharedPreferences copy if there is one,
                    // otherwise the error. paymentProfiles stays null, so the next load sends a
                    // new request.
                    PaymentProfileCollection cachedPaymentProfiles =
                            readCachedPaymentProfiles(UserSession.getContext());
                    ArrayList<BBXCallback<PaymentProfileCollection>> callbacks =
                            pendingCallbacks;
                    // The list is cleared before the callbacks run. A callback that calls
                    // loadPaymentProfiles again therefore starts or answers a fresh load instead
                    // of joining this finished one.
                    pendingCallbacks = null;
                    if (callbacks != null) {
                        for (BBXCallback<PaymentProfileCollection> callback : callbacks) {
                            if (cachedPaymentProfiles != null) {
                                callback.success(cachedPaymentProfiles, null);
                            } else {
                                callback.failure(error);
                            }
                        }
                    }
                }

                @Override
                public void success(Object object, Response response) {
                    PaymentProfileCollection apiPaymentProfiles = (PaymentProfileCollection) object;
                    // This is set before any callback runs, even when the API body is null.
                    paymentProfiles = apiPaymentProfiles;
                    Context context = UserSession.getContext();
                    BBXUser user = UserSession.getUser();
                    if (paymentProfiles != null && user != null) {
                        // The preferences file is named from the session key and the user's email,
                        // so each user on a device has a separate copy; nothing is written unless
                        // a user is signed in.
                        SharedPreferences prefs = context.getSharedPreferences(
                                UserSession.getSessionKey(10) +
                                        "." + user.getEmail(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("payment_profiles", new com.google.gson.Gson().toJson(paymentProfiles));
                        // commit writes synchronously, so the copy is stored before the callbacks
                        // below run.
                        editor.commit();
                    }
                    ArrayList<BBXCallback<PaymentProfileCollection>> callbacks =
                            pendingCallbacks;
                    pendingCallbacks = null;
                    if (callbacks != null) {
                        for (BBXCallback<PaymentProfileCollection> callback : callbacks) {
                            callback.success(paymentProfiles, response);
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns the collection saved by the last successful load for the current user. It returns
     * null when there is no user or email, or when nothing was saved; otherwise Gson parses the
     * stored JSON into a PaymentProfileCollection.
     */
    public static PaymentProfileCollection readCachedPaymentProfiles(Context context) {
        PaymentProfileCollection cachedPaymentProfiles;
        BBXUser user = UserSession.getUser();
        if (user == null || user.getEmail() == null) {
            cachedPaymentProfiles = null;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    UserSession.getSessionKey(10) +
                            "." + user.getEmail(), Context.MODE_PRIVATE);
            String json = prefs.getString("payment_profiles", null);
            if (json == null) {
                cachedPaymentProfiles = null;
            } else {
                cachedPaymentProfiles =
                        new com.google.gson.Gson().fromJson(json, PaymentProfileCollection.class);
            }
        }
        return cachedPaymentProfiles;
    }

    /**
     * Save the values in the payment form into a specific payment profile (or create a new one
     * if no payment profile is provided). If the form cannot build its parameters the callback
     * will receive notification of failure without updating any values.
     * @param form - The form to save
     * @param paymentProfile - The payment profile info to save to (null if this is a new profile)
     * @param callback - The callback to pass on the result (if no changes the response will be null)
     */
    public static void savePaymentProfile(final SettingsPaymentProfileForm form,
                                          final PaymentProfile paymentProfile,
                                          final BBXCallback<Object> callback,
                                          String recaptchaToken) {
        // The branches are tried in order and only one runs per call. Each API step recurses on
        // success, so the remaining branches can handle what is left.
        BBXUserAddress address = form.billingAddress;
        // An address without an identifier has not been saved yet. It is saved first, and the save
        // restarts with the stored address set on the form.
        if (address != null && address.getIdentifier() == null) {
            BBXCallback<BBXUserAddress> addressCallback = new BBXCallback<BBXUserAddress>() {
                @Override
                public void success(BBXUserAddress object, Response response) {
                    BBXUserAddress address = object;
                    newBillingAddress = true;
                    form.setBillingAddress(address);
                    savePaymentProfile(form, paymentProfile, callback, recaptchaToken);
                }

                @Override
                public void failure(ApiError error) {
                    if (callback != null) callback.failure(error);
                }
            };

            AddressBookHolder.saveBillingAddress(address, addressCallback);
        } else if (paymentProfile == null && form.hasFormChanges(null)) {
            // No profile means a new one is to be created. A null params map means the form could
            // not build its fields, and that is reported as failure with a null error.
            HashMap<String,String> params = form.buildPaymentParams();
            if (params == null) {
                if (callback != null) callback.failure(null);
            } else {
                BBXCallback<PaymentProfile> addCallback = new BBXCallback<PaymentProfile> () {
                    @Override
                    public void success(PaymentProfile object, Response response) {
                        PaymentProfile apiPaymentProfile = object;
                        // A response that is not successful is reported as failure with an empty
                        // ApiError.
                        if (response.isSuccessful()) {
                            EventTracker.trackEvent(
                                    IntegerUtils.toInteger(R.string.localytics_event_payment_method_added),
                                    "added",
                                    "payment_details");

                            // Update the form to the newly created payment profile
                            PaymentProfile tempPaymentProfile = paymentProfiles
                                                    .getPaymentProfile(
                                                            apiPaymentProfile
                                                                .getPaymentProfileId());
                            // The recursion passes the profile from the response, so the edit and
                            // subscription branches can then run against it.
                            form.setPaymentProfile(tempPaymentProfile, true, false);
                            savePaymentProfile(form, apiPaymentProfile, callback, recaptchaToken);
                        } else {
                            if (callback != null) callback.failure(new ApiError());
                        }
                    }

                    @Override
                    public void failure(ApiError error) {
                        if (callback != null) callback.failure(error);
                    }
                };

                params.put("recaptcha_token", recaptchaToken);
                ApiFactory.createShopApi().createPaymentProfile(params).enqueue(new AddPaymentProfileCallback(addCallback));
            }
        } else if (paymentProfile != null && form.hasFormChanges(paymentProfile)) {
            // Here an existing profile has edits. As above, params that cannot be built are
            // reported as failure with a null error.
            HashMap<String, String> params = form.buildPaymentParams();
            if (params == null) {
                if (callback != null) callback.failure(null);
            } else {
                // Compares the profile's stored billing address id with the one the form will
                // send. If they differ, the billing address is being changed.
                final boolean billingAddressChanged = !paymentProfile
                        .getBillingAddressId()
                        .equals(params.get("billing_address_id"));
                final boolean tempBillingAddressChanged = billingAddressChanged;
                final Integer paymentProfileId = paymentProfile.getPaymentProfileId();

                BBXCallback<PaymentProfileCollection> updateCallback = new BBXCallback<PaymentProfileCollection> () {
                    @Override
                    public void success(PaymentProfileCollection object, Response response) {
                        PaymentProfileCollection responsePaymentProfileCollection = object;
                        EventTracker.trackEvent(
                                IntegerUtils.toInteger(R.string.localytics_event_payment_method_updated),
                                "edited",
                                "payment_details");
                        if (tempBillingAddressChanged) {
                            // This local copy lets the event type record whether the address step
                            // of this save created a new address.
                            boolean newBillingAddress = PaymentProfileManager.newBillingAddress;
                            Map<String, Object> dataMap = new HashMap<String, Object>();
                            dataMap.put("type", newBillingAddress ? "New" : "Saved");
                            EventTracker.trackEvent(
                                    R.string.localytics_event_payment_method_billing_address_changed,
                                    "change_billing",
                                    "payment_details");
                            PaymentProfileManager.newBillingAddress = false;
                        }

                        // The form shows the entry with the same id from the static collection,
                        // while the recursion uses the profile from the response collection.
                        PaymentProfile tempPaymentProfile = paymentProfiles
                                .getPaymentProfile(paymentProfile.getPaymentProfileId());
                        form.setPaymentProfile(tempPaymentProfile, true, false);
                        savePaymentProfile(
                                form,
                                responsePaymentProfileCollection.getPaymentProfile(
                                        paymentProfile.getPaymentProfileId()),
                                callback,
                                recaptchaToken);
                    }

                    @Override
                    public void failure(ApiError error) {
                        if (callback != null) callback.failure(error);
                    }
                };

                // The update is sent only for a profile the static collection knows. Otherwise the
                // callback gets that collection at once, with a null response.
                if (paymentProfileId != null &&
                        paymentProfiles.getPaymentProfile(paymentProfileId) != null) {
                    params.put("recaptcha_token", recaptchaToken);
                    ApiFactory.createShopApi().updatePaymentProfile(
                            paymentProfileId,
                            params).enqueue(new UpdatePaymentProfileCallback(paymentProfileId, params, updateCallback));
                } else {
                    if (callback != null) callback.success(paymentProfiles, null);
                }
            }
        } else if (form.hasSubscriptionChanges()) {
            ArrayList<String> subscriptionChanges = new ArrayList<String>();
            // A checkbox counts as changed when its checked field differs from whether its
            // checkmark is visible. For example, womensSubscriptionChecked true with the checkmark
            // hidden gives true != false, so "women" is added.
            boolean newWomensSubscriptionDefault = form.womensSubscriptionChecked != (form.womensSubscriptionCheckbox
                    .findViewById(R.id.checkmark_image_view).getVisibility()
                    == View.VISIBLE);
            if (newWomensSubscriptionDefault) {
                subscriptionChanges.add("women");
            }
            boolean newMensSubscriptionDefault = form.mensSubscriptionChecked != (form.mensSubscriptionCheckbox
                    .findViewById(R.id.checkmark_image_view).getVisibility()
                    == View.VISIBLE);
            if (newMensSubscriptionDefault) {
                subscriptionChanges.add("men");
            }
            final Integer paymentProfileId =
                    paymentProfile != null ? paymentProfile.getPaymentProfileId() : null;

            final BBXCallback<PaymentProfileCollection> subscriptionCallback = new BBXCallback<PaymentProfileCollection>() {
                @Override
                public void success(PaymentProfileCollection object,
                                    Response response) {
                    PaymentProfileCollection paymentProfileCollection = object;
                    if(callback != null) callback.success(paymentProfileCollection, response);
                }

                @Override
                public void failure(ApiError error) {
                    if(callback != null) callback.failure(error);
                }
            };

            if (paymentProfileId != null &&
                    paymentProfiles.getPaymentProfile(paymentProfileId) != null) {
                // Math.ceil of a value in [0, 1) times a million gives a batch id from 0 to
                // 1000000.
                final int requestId = (int) Math.ceil(Math.random()*1000000);
                // The count starts at the number of changed subscriptions, and every request of
                // the batch gets the same id and callback. An empty list sends no request.
                pendingCounts.put(requestId, subscriptionChanges.size());
                ShopApi api = ApiFactory.createShopApi();
                for (String shippingId : subscriptionChanges) {
                    api.updateSubscriptionPaymentProfile(paymentProfileId, shippingId).enqueue(new
                            SetDefaultSubscriptionCallback(paymentProfileId, shippingId, requestId,
                            subscriptionCallback));
                }
            } else {
                // With no known profile, nothing is sent and the caller gets the static collection
                // directly.
                subscriptionCallback.success(paymentProfiles, null);
            }
        } else {
            // Nothing is left to save, so the caller gets success with null values;
            // newBillingAddress is reset only when a callback is given.
            if (callback != null) {
                newBillingAddress = false;
                callback.success(null, null);
            }
        }
    }


}
