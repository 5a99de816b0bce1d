/*
 * Gson model for the "self" and "next" href links of a paged response, plus static helpers that
 * build query strings. appendURLParameters adds the signed-in user's details as URL-encoded
 * parameters, choosing "&" or "?" by whether the link already has a query. urlEncode encodes a
 * single value with UTF-8.
 */
package com.calvitec.calvitec.models.general;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;

import java.net.URLEncoder;

import app.helpers.StringUtils;
import com.google.gson.annotations.SerializedName;

public class BBXLinks
{
    public class SelfLink
    {
        @SerializedName("href")
        private String mLink;

        private SelfLink()
        {
        }
    }

    public class NextLink
    {
        @SerializedName("href")
        private String mLink;

        private NextLink()
        {
        }
    }

    @SerializedName("self")
    private SelfLink mSelfLink;

    @SerializedName("next")
    private NextLink mNextLink;

    public String getCurrentLink()
    {
        // Needs a "self" object in the parsed JSON; otherwise mSelfLink is null and this throws
        // NullPointerException.
        return mSelfLink.mLink;
    }

    public String getNextLink()
    {
        // Needs a "next" object in the parsed JSON; otherwise mNextLink is null and this throws
        // NullPointerException.
        return mNextLink.mLink;
    }

    public static String appendURLParameters(String link, Activity activity)
    {
        BBXUser user = UserSession.getUser();
        // With no session user the link is returned exactly as given, without a separator.
        if (user != null)
        {
            if (link.contains("?"))
            {
                link = StringUtils.append(link, "&");
            }
            else
            {
                link = StringUtils.append(link, "?");
            }

            String packageName = activity.getPackageName();
            // Stays empty when the package lookup fails, so app_version becomes "android_".
            String versionName = "";
            try
            {
                versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // eat exception
            }

            // All parameters share one try block. If any encode call throws, for example on a null
            // name, the parameters appended before it remain and the rest are dropped, while the
            // separator added above stays.
            try
            {
                link += "first_name=" + URLEncoder.encode(user.getFirstName(), "UTF-8");
                link += "&last_name=" + URLEncoder.encode(user.getLastName(), "UTF-8");
                link += "&email_address=" + URLEncoder.encode(user.getEmail(), "UTF-8");
                link += "&user_id=" + URLEncoder.encode(user.getEmail(), "UTF-8");
                link += "&app_version=android_" + URLEncoder.encode(versionName, "UTF-8");
                // An int, so it is appended without encoding.
                link += "&ios_version=" + Build.VERSION.SDK_INT;
            }
            catch (Exception e)
            {
                // eat error
            }
        }

        return link;
    }

    public static String urlEncode(String inputString)
    {
        try
        {
            // On failure the input comes back unchanged; a null input makes encode throw, which is
            // caught, so null is returned.
            inputString = URLEncoder.encode(inputString, "UTF-8");
        }
        catch (final Exception e)
        {
            // keep input string
        }
        return inputString;
    }
}
