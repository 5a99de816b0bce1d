/*
 * Shows a web page in a WebView after placing the user's session in the page's local storage.
 * newInstance adds a hideNavigation=true query parameter, and onCreateView starts the load. The
 * WebViewClient's onPageFinished then steps through three stages using the reloaded and pageLoaded
 * flags. The first finish injects the session through a javascript: URL, the next finish reloads
 * the original URL so the page starts with that session, and later finishes only hide the loading
 * view. The URL survives recreation through the saved instance state.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.views.LoadingView;
import com.calvitec.calvitec.views.ObservableWebView;

import app.ui.BaseFragment;

public class AuthenticatedWebViewFragment extends BaseFragment {
    public static final int NO_RESULT = 0;
    private String url;
    public ObservableWebView webView;
    public LoadingView loadingView;
    /**
     * reloaded and pageLoaded together encode the three load stages; both start false and are
     * never reset to the first stage within one fragment.
     */
    private boolean reloaded = false;
    private boolean pageLoaded = false;

    public View rootView;

    // Public Static Methods -------------------------------------------------------------------------------

    public static AuthenticatedWebViewFragment newInstance(String url) {
        AuthenticatedWebViewFragment fragment = new AuthenticatedWebViewFragment();
        if (url != null) {
            if (url.contains("?") && !url.contains("hideNavigation=true")) {
                url = url + "&hideNavigation=true";
            } else if (!url.contains("?")) {
                url = url + "?hideNavigation=true";
            }
        }
        fragment.url = url;
        return fragment;
    }

    // Super Class Methods ---------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            String urlString = savedInstanceState.getString("urlString");
            // A fragment the system recreates has a null url, so the value written by
            // onSaveInstanceState is used; a url already set by newInstance is kept.
            if (this.url == null) {
                this.url = urlString;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_authenticated_webview, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        loadingView = (LoadingView) rootView.findViewById(R.id.load_layout);
        loadingView.start();

        webView = (ObservableWebView) rootView.findViewById(R.id.web_view_container);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this view.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // the first load stores the session in local storage, the second reloads the page with it
                if (getHostActivity() != null) {
                    if (!reloaded && !pageLoaded) {
                        pageLoaded = true;
                        // The current millisecond clock as text, cut to its first 13 digits,
                        // becomes the ts number in the stored JSON.
                        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 13);
                        String sessionId = UserSession.getInstance(null).getUserEmail();
                        SharedPreferences preferences = UserSession.getInstance(null).preferences;
                        String authToken = null;
                        if (preferences != null) {
                            // The token stays null when there are no preferences; escapeForScript
                            // then writes the text null into the JSON string.
                            authToken = preferences.getString(UserSession.getSessionKey(1), null);
                        }
                        // The JSON object is wrapped in single quotes so it lands in localStorage
                        // as one JavaScript string literal. Both values go through escapeForScript
                        // so quotes inside them cannot end either string early.
                        String formattedJson = "'{\"ts\":" + timestamp + ",\"sessionId\":\"" + escapeForScript(sessionId) + "\",\"authToken\":\"" + escapeForScript(authToken) + "\"}'";
                        // The storage key is computed inside the page by btoa on a fixed string,
                        // so it must match the key the page reads.
                        String jsonCode = "javascript:localStorage.setItem(btoa('wintermute')," + formattedJson + ")";
                        webView.loadUrl(jsonCode);
                        loadingView.setVisibility(View.GONE);
                    }
                    else if (!reloaded && pageLoaded) {
                        reloaded = true;
                        pageLoaded = false;
                        webView.loadUrl(AuthenticatedWebViewFragment.this.url);
                    }
                    else {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            try {
                loadingView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing the WebView stops its processing while the fragment is not visible; onResume
        // restarts it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();
        getNavigationActivity().refreshNotificationDot();
    }

    // Escapes a value for a JSON string nested in a single-quoted JavaScript string
    private static String escapeForScript(String value) {
        // The first pass escapes backslashes and double quotes for the JSON string. The second
        // doubles every backslash again and escapes single quotes, because the JavaScript literal
        // strips one level before the JSON is parsed. Example: a"b becomes a\"b, then a\\"b; the
        // script reads a\"b and the JSON yields a"b. Null becomes the text null.
        String json = String.valueOf((Object) value).replace("\\", "\\\\").replace("\"", "\\\"");
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (url != null) {
            outState.putString("urlString", url);
        }
    }

}
