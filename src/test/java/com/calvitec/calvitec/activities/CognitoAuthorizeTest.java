/*
 * Starts CognitoAuthorizeActivity and checks that its WebView loaded the staging URL. It then sets
 * two load-balancer cookies on that URL and fires the page-finished callback as a loaded page
 * would. The activity must have copied each cookie's value into the preferences named by
 * UserSession.getSessionKey(1), under keys ending 1 and 2.
 */
package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 56: the staging sign-in page's load-balancer cookies are kept for the app's API calls. */
@RunWith(RobolectricTestRunner.class)
public class CognitoAuthorizeTest {

    @Test
    public void cookiesAreKept() throws Exception {
        AppDriver app = new AppDriver().start("CognitoAuthorizeActivity");
        WebView web = app.activity.findViewById(R.id.authorize_webview);
        // The shadow reports the URL passed in the last loadUrl call.
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://www.testing.shopapp.example", page);

        // the staging sign-in sets its cookies and the page finishes loading
        CookieManager.getInstance().setCookie(page, "AWSELBAuthSessionCookie-0=first");
        CookieManager.getInstance().setCookie(page, "AWSELBAuthSessionCookie-1=second");
        // Robolectric loads no real page, so the client's callback is called by hand to make the
        // activity read the cookies.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        SharedPreferences prefs = app.activity.getSharedPreferences(UserSession.getSessionKey(1), 0);
        // Only the value after '=' is stored, not the cookie's name.
        assertEquals("first", prefs.getString("cognito_cookie_shared_prefs_key_1", null));
        assertEquals("second", prefs.getString("cognito_cookie_shared_prefs_key_2", null));
    }
}
