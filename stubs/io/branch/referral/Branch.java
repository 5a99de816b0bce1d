// Stand-in for the Branch attribution SDK: Branch's link service can't be had here. A session
// reports the opening link as "+non_branch_link" (what Branch does for links it did not make), and
// completed actions are only logged. Only the members the app calls.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static void setPlayStoreReferrerCheckTimeout(long delay) {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        return getInstance();
    }

    public static synchronized Branch getInstance(Context context) {
        return getInstance();
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", false);
            if (data != null) {
                params.put("+non_branch_link", data.toString());
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onInitFinished(null, new BranchError(e.getMessage(), -113));
            }
            return false;
        }
        if (callback != null) {
            callback.onInitFinished(params, null);
        }
        return true;
    }

    public void userCompletedAction(String action, JSONObject metadata) {
        Log.i("Branch", "userCompletedAction " + action + " " + metadata);
    }
}
