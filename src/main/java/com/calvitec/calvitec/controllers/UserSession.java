/*
 * Holds the app's sign-in state as a lazily created singleton backed by the "session.preferences"
 * file. Most values are stored under keys from getSessionKey, which prefix the active country
 * code, so each country keeps its own tokens and caches. autoSignIn seeds defaults, then sends the
 * stored authentication token and hands the reply to SignInCallback, which fills user,
 * signedInTime and the stored tokens. clearSession reverses that for sign-out by removing the
 * tokens and emptying other classes' static caches. Static helpers read through instance, so most
 * of them need getInstance to have been called with a non-null context first.
 */
package com.calvitec.calvitec.controllers;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.Time;

import com.calvitec.calvitec.models.general.Utils;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.user.BBXSession;
import com.calvitec.calvitec.models.user.BBXUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

import app.helpers.ChallengeLauncher;


import retrofit2.Call;

import app.api.FeedbackStatusHolder;
import app.api.CartManager;
import app.api.SubscriptionChargeCache;
import app.api.BrazeEmailUpdater;
import app.api.PaymentProfileManager;
import app.api.ConfigManager;
import app.api.ProductCache;
import app.api.VerticalProfileCache;
import app.api.BoxHistoryCache;
import app.api.BoxRepository;
import app.api.ListState;
import app.api.ReferralState;

import retrofit2.Response;

public class UserSession {
    /**
     * Set only by getInstance; static helpers such as getPurchasesCount and markSignedInOnDevice
     * dereference it without a null check.
     */
    public static UserSession instance;
    public SharedPreferences preferences;
    /**
     * One editor is reused for every write, so puts from one method stay pending until any later
     * commit on it.
     */
    public SharedPreferences.Editor preferencesEditor;
    public BBXUser user;
    public boolean initialized = false;
    /**
     * Once SignInCallback sets it to true it stays true for this object; clearSession leaves it
     * unchanged.
     */
    public boolean hasSignedInBefore = false;
    public Integer cachedCode;
    public Date cachedTime;
    public Date cachedDate;
    public Context appContext;

    public String cachedString;

    public EventTracker.LoggingType loggingType;
    public Time signedInTime;

    public Uri redirectUri;
    public String pendingUrl;

    public UserSession(Context context) {
        appContext = context;
        preferences = appContext.getSharedPreferences("session.preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Restore active country from preferences
        String savedCountry = preferences.getString("session.country", null);
        if (savedCountry != null) {
            // Enum valueOf throws IllegalArgumentException for a string that is not a constant
            // name, so the stored value must be a Country's name.
            Region.setCountry(Region.Country.valueOf(savedCountry));
        } else {
            // Fall back to the default country
            Region.Country defaultCountry = Utils.getDefaultCountry(appContext);
            Region.setCountry(defaultCountry);
            // Only put, not committed: the default reaches storage with the next commit on this
            // editor, for example in initDefaults.
            preferencesEditor.putString("session.country", defaultCountry.toString());
        }
    }

    /**
     * Returns null until getInstance has created the singleton.
     */
    public static Context getContext() {
        if (instance == null) {
            return null;
        } else {
            return instance.appContext;
        }
    }

    // Builds the country-scoped preference key for the given key number
    public static String getSessionKey(int key) {
        // The prefix follows the current country, so a key built after Region.setCountry differs
        // from one built before; when ordinalIndex returns a value outside 0 to 10 the key is the
        // empty string.
        switch (androidx.room.EnumHelpers.ordinalIndex(key)) {
            case 0:
                return Region.getCountryCode() + ".session.user.auth_token";
            case 1:
                return Region.getCountryCode() + ".session.user.token";
            case 2:
                return Region.getCountryCode() + ".session.user.email";
            case 3:
                return Region.getCountryCode() + ".session.visitor.id";
            case 4:
                return Region.getCountryCode() + ".session.boxes.cache";
            case 5:
                return Region.getCountryCode() + ".session.visit.id";
            case 6:
                return Region.getCountryCode() + ".session.purchases.cache";
            case 7:
                return Region.getCountryCode() + ".session.subscription.charges.cache";
            case 8:
                return Region.getCountryCode() + ".session.box.customization.history.cache";
            case 9:
                return Region.getCountryCode() + ".session.payment.profiles";
            case 10:
                return Region.getCountryCode() + ".session.referrals.cache";
            default:
                return "";
        }
    }

    public static UserSession getInstance(Context context) {
        if ((instance == null) && (instance == null))  {
            // With a null context and no instance, nothing is created and null is returned.
            if (context != null) {
                instance = new UserSession(context);
            }
        }

        return instance;
    }

    public static BBXUser getUser() {
        if (instance == null) {
            return null;
        } else {
            return instance.user;
        }
    }

    /**
     * Example: with country code us, no user and "v1" stored under key 3, this gives
     * session.preferences.us.v1, or session.preferences.us.guest when nothing is stored; it
     * returns null when there is no instance or no preferences.
     */
    public static String getPreferencesKey() {
        if (getUser() != null)
            return "session.preferences." + Region.getCountryCode() + "." + getUser().getEmail();

        if (instance != null && instance.preferences != null) {
            String visitor_id = instance.preferences.getString(getSessionKey(3), null);
            if (visitor_id == null)
                visitor_id = "guest";
            return "session.preferences." + Region.getCountryCode() + "." + visitor_id;
        }
        return null;
    }

    public static Integer getPurchasesCount() {
        return instance.preferences.getInt(getSessionKey(6), 0);
    }

    /**
     * Fills in values only when they are missing: a random UUID for key 4, 0 for key 6 (the -1
     * default marks absence) and an explicit false for the device flag. It then commits everything
     * pending, including earlier puts.
     */
    public final void initDefaults() {
        String cacheValue = preferences.getString(getSessionKey(4), null);
        Integer purchaseValue = preferences.getInt(getSessionKey(6), -1);
        Boolean hasSignedInOnThisDevice = preferences.getBoolean("user.defaults.has.signed.in.on.this.device", false);

        if (cacheValue == null) {
            String boxesCacheId = UUID.randomUUID().toString();
            preferencesEditor.putString(getSessionKey(4), boxesCacheId);
        }

        if (purchaseValue == -1) {
            preferencesEditor.putInt(getSessionKey(6), 0);
        }

        if (!hasSignedInOnThisDevice) {
            preferencesEditor.putBoolean("user.defaults.has.signed.in.on.this.device", false);
        }

        preferencesEditor.commit();
    }

    public static String getBoxesCache() {
        String latestValue = instance.preferences.getString(getSessionKey(4), null);
        if (latestValue != null) {
            latestValue = latestValue.toLowerCase();
        }
        return latestValue;
    }

    /**
     * Reverses a sign-in: removes the three token keys, drops signedInTime so isSessionExpired
     * reports true, and empties caches held by other classes; the signed-in-on-device flag is
     * kept.
     */
    public void clearSession() {
        FeedbackStatusHolder.instance = null;

        // Android treats putString with a null value as removal, so hasSession reports no session
        // afterwards.
        preferencesEditor.putString(getSessionKey(3), null);
        preferencesEditor.putString(getSessionKey(2), null);
        preferencesEditor.putString(getSessionKey(1), null);
        preferencesEditor.commit();

        this.signedInTime = null;
        AddressBookHolder.addressBook = null;
        BoxRepository.boxCollection = null;
        BoxRepository.pendingCallbacks = null;
        BoxRepository.boxCache = new HashMap<>();
        BoxFactorController.clearState();
        BoxHistoryCache.clearCache();
        ConfigManager.config = null;
        FeedbackStatusHolder feedbackStatusHolder = FeedbackStatusHolder.instance;
        if (feedbackStatusHolder != null) {
            feedbackStatusHolder.reviewStatuses = null;
            feedbackStatusHolder.sampleIds = null;
            feedbackStatusHolder.profiles = null;
            feedbackStatusHolder.reviewedIds = null;
        }
        PaymentProfileManager.paymentProfiles = null;
        PaymentProfileManager.pendingCounts = new HashMap<>();
        PaymentProfileManager.pendingCallbacks = null;
        VerticalProfileCache.profiles = new ArrayList<>();
        // Only drop the cart when the application does not hold one
        if (BBXApplication.instance.retainedCart == null) {
            CartManager.instance = null;
        }
        ListState.lists = null;
        ListState.listCallbacks = null;
        ReferralState.referralHistory = null;
        ReferralState.referralCallbacks = null;
        BrazeEmailUpdater.vipStatus = null;
        SubscriptionChargeCache.cachedCharges = null;
        SubscriptionChargeCache.pendingCallbacks = null;
        HashMap<Integer, Product> previousProducts = ProductCache.products;
        ProductCache.products = new HashMap<>();
        ProductCache.productIdsByRequest = new HashMap<>();
        ChallengeLauncher.appContext = null;

        // Forget that the banner was accepted
        String setKey = getSessionKey(8);
        // Here key 8 names a separate preferences file, and apply writes it asynchronously, unlike
        // the commits above.
        appContext.getSharedPreferences(setKey, Context.MODE_PRIVATE).edit().remove("shared_prefs_is_banner_accepted").apply();
    }

    public static Boolean hasSignedInOnDevice() {
        // Returns false when no instance exists, so SignInCallback's device check also gives false
        // in that case.
        return (instance != null) && instance.preferences.getBoolean("user.defaults.has.signed.in.on.this.device", false);
    }

    public static void markSignedInOnDevice() {
        // Needs instance to be set; the commit makes the flag last across restarts, and
        // clearSession does not reset it.
        instance.preferencesEditor.putBoolean("user.defaults.has.signed.in.on.this.device", true);
        instance.preferencesEditor.commit();
    }

    public void clearCache() {
        this.cachedCode = null;
        this.cachedTime = null;
        this.cachedDate = null;
    }

    public boolean isAuthenticated() {
        // The first call only sets initialized and returns false without reading the token; later
        // calls report whether the key 2 value is stored.
        if (this.initialized) {
            String currentToken = preferences.getString(getSessionKey(2), null);
            return (currentToken != null);
        } else {
            initialized = true;
        }

        return false;
    }

    /**
     * True while a session token is stored for the current country (key 2, written at sign-in).
     */
    public boolean hasSession() {
        return preferences.getString(getSessionKey(2), null) != null;
    }

    public boolean isSessionExpired() {
        if (this.signedInTime == null) {
            return true;
        }

        Time now = new Time();
        now.setToNow();
        // Both times use toMillis(true); for example, 16 minutes after sign-in the age is 960000
        // ms, above 900000, so the result is true, while exactly 900000 is still false.
        long userSessionAge = now.toMillis(true) - this.signedInTime.toMillis(true);

        int FIFTEEN_MIN = 900000;
        return userSessionAge > FIFTEEN_MIN;
    }

    public void autoSignIn(final ApiCallback<BBXSession> callback) {
        initDefaults();

        // SignInCallback passes this to logVisitStarted, so the visit is reported as an auto
        // sign-in.
        loggingType = EventTracker.LoggingType.LoggingTypeVisitStartedTypeAutoSignIn;

        String currentSession = preferences.getString(getSessionKey(1), null);
        // A missing or empty stored token becomes "invalid", so a request is still sent and its
        // result still reaches callback through SignInCallback.
        if (currentSession == null || currentSession.length() == 0) {
            currentSession = "invalid";
        }
        Call<BBXSession> call = ApiFactory.createUserApi().signInWithAuthentication(currentSession, true);
        call.enqueue(new SignInCallback(this, callback));
    }

    public String getUserEmail() {
        if (preferences == null) {
            return null;
        }
        return preferences.getString(getSessionKey(2), null);
    }

    public Integer getFreshCode() {
        if (cachedCode == null || cachedTime == null) {
            return null;
        }

        // The time zone does not change getTime, which is an instant in milliseconds, so the
        // difference below is plain elapsed time.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date now = cal.getTime();

        long timeDiff = now.getTime() - cachedTime.getTime();

        // Integer division truncates: 1,259,999 ms counts as 20 minutes and still returns the
        // code, while from 1,260,000 ms (21 minutes) the result is null.
        long diffMinutes = (timeDiff / 60) / 1000;

        if (diffMinutes > 20) {
            return null;
        }

        return cachedCode;
    }

    public void refreshUser(final ApiCallback<BBXUser> callback) {
        // Clearing first makes getFreshCode return null until a new code and time are cached.
        clearCache();

        Call<BBXUser> call = ApiFactory.createUserApi().getUser();
        call.enqueue(new ApiCallback<BBXUser>() {
            @Override
            public void success(BBXUser obj, Response response) {
                // Replaces user on this object, which getUser returns when this object is the
                // singleton.
                user = obj;
                EventTracker.identifyUser(user, null);
                if (callback != null) {
                    callback.success(obj, response);
                }
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
