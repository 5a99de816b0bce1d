/*
 * Loads the referral history once for each burst of callers and keeps a per-user flag in shared
 * preferences. loadReferrals queues callbacks while a request runs and gives each of them the
 * result. markReferredFromApp writes into the preferences file named by getReferralPrefsName.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.referrals.ReferralHistory;

import retrofit2.Response;

import java.util.ArrayList;

public class ReferralState {

    public static ReferralHistory referralHistory;
    public static ArrayList<BBXCallback<ReferralHistory>> referralCallbacks;

    /**
     * Joins UserSession.getSessionKey(11) with the user's email, or "unknown" when the session has
     * no user, so each account gets its own file.
     */
    public static String getReferralPrefsName() {
        String userEmail = "unknown";
        if (UserSession.getUser() != null) {
            userEmail = UserSession.getUser().getEmail();
        }
        return UserSession.getSessionKey(11) + "." + userEmail;
    }

    public static void loadReferrals(final BBXCallback<ReferralHistory> callback) {
        // No result is cached. The queue is cleared after success or failure, so every call made
        // while no request runs fetches again.
        if (null != referralCallbacks) {
            referralCallbacks.add(callback);
        } else {
            referralCallbacks = new ArrayList<>();
            referralCallbacks.add(callback);
            ApiFactory.createUserApi().getReferrals().enqueue(new BBXCallback () {
                @Override
                public void success(Object responseObject, Response response) {
                    referralHistory = (ReferralHistory) responseObject;
                    if (null != referralCallbacks) {
                        for (ApiCallback c : referralCallbacks) {
                            if (c != null) {
                                c.success(responseObject, response);
                            }
                        }
                        referralCallbacks = null;
                    }
                }
                @Override
                public void failure(ApiError error) {
                    if (referralCallbacks != null) {
                        for (ApiCallback c : referralCallbacks) {
                            if (c != null) {
                                c.failure(error);
                            }
                        }
                        referralCallbacks = null;
                    }
                }
            });
        }
    }

    public static void markReferredFromApp(boolean referred) {
        final Context context = UserSession.getContext();
        if (null == context) {
            return;
        }
        // Mode 0 is MODE_PRIVATE. The first call stores the given value; after that only true is
        // written, so the flag can go from false to true but never back. Example: false, then
        // true, then false leaves it true. commit() writes before returning.
        final SharedPreferences prefs = context.getSharedPreferences(getReferralPrefsName(), 0);
        final SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("has_referred_from_app")) {
            editor.putBoolean("has_referred_from_app", referred);
            editor.commit();
        } else if (referred) {
            editor.putBoolean("has_referred_from_app", true);
            editor.commit();
        }
    }
}
