/*
 * Shows a full-screen WebView for signing in. Before any page is loaded, a
 * cognito.AuthWebViewClient is installed with this activity as its listener. Third-party cookies,
 * JavaScript, DOM storage, popup windows, and file and content access are then turned on for that
 * view.
 */
package com.calvitec.calvitec.activities;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvitec.calvitec.R;

import app.maintenance.MaintenanceActivity;

public class CognitoAuthorizeActivity extends MaintenanceActivity implements cognito.AuthWebViewClient.Listener {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cognito_authorize);

        webView = findViewById(R.id.authorize_webview);

        // History is cleared so the view starts with no earlier pages to go back to.
        webView.clearHistory();

        cognito.AuthWebViewClient webViewClient = new cognito.AuthWebViewClient();
        // The client reports back through this activity, which implements its Listener interface.
        webViewClient.client = this;
        webView.setWebViewClient(webViewClient);
        // This load starts before the cookie and settings calls below, all within the same
        // onCreate.
        webView.loadUrl("https://www.testing.shopapp.example");

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString("useragent");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        // Mixed content is refused, so a secure page may not pull in plain-HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
    }

}
