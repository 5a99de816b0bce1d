/*
 * Shows either supplied HTML or a URL in a WebView, with a loading view that hides when a page
 * finishes. onCreateView picks the content: HTML first, then the URL, sent as a POST when postData
 * is set, and an error modal when neither is present. Link clicks go through handleUrl, which
 * opens mail, dial and in-app deep links outside the page and lets the WebView load everything
 * else. Subclasses can override handleUrl and the onPageLoaded hook. The URL and HTML text are
 * kept across recreation, but postData is not.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.views.LoadingView;

import app.api.DeepLinkRouter;
import app.modal.ErrorFragment;
import reporting.ErrorReporter;
import app.ui.BaseFragment;

public class WebViewFragment extends BaseFragment {
    /**
     * Set by the caller before the view is created; when non-null, the URL is loaded with a POST
     * of these bytes.
     */
    public byte[] postData = null;
    /**
     * Empty strings mean no content, which is why onCreate and onCreateView test length as well as
     * null.
     */
    public String urlString = "";
    String htmlString = "";

    protected WebView webView;
    LoadingView loadingView;

    // Public Static Methods -------------------------------------------------------------------------------

    public static WebViewFragment newInstance(String urlString, String htmlString) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.urlString = urlString;
        fragment.htmlString = htmlString;
        return fragment;
    }

    /**
     * Forwards link decisions to handleUrl and page completion to onPageLoaded, so subclasses only
     * need to override those two methods.
     */
    private class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The loading view is hidden on every finished page, before the subclass hook runs.
            loadingView.setVisibility(View.GONE);
            onPageLoaded(view, url);
        }
    }

    protected boolean handleUrl(String url) {
        if (url == null) {
            return false;
        } else {
            Uri uri = Uri.parse(url);
            // Only opaque URIs, such as mailto: or tel: links, and URLs starting with exampleshop
            // are handled here. Everything else returns false and loads in the WebView.
            if (uri.isOpaque() || url.startsWith("exampleshop")) {

                String recipient = null;
                try {
                    // getQueryParameter throws for opaque URIs, so for those the exception is
                    // reported and recipient stays null; the url parameter is read only from
                    // hierarchical exampleshop links.
                    recipient = uri.getQueryParameter("url");
                }
                catch (Exception e) {
                    ErrorReporter.getInstance().recordException(e);
                }

                if (recipient != null && recipient.contains("mailto:")) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    if (recipient.indexOf("mailto:") + "mailto:".length() < recipient.length()) {
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient.substring(recipient.indexOf("mailto:") + "mailto:".length())});
                    }
                    Intent chooser = Intent.createChooser(i, null);
                    getHostActivity().startActivity(chooser);
                    return true;
                } else if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getHostActivity().startActivity(intent);
                    return true;
                } else if (url.contains("exampleshop://")){
                    // The host is cast to NavigationActivity without a check, so this branch needs
                    // that host.
                    DeepLinkRouter.navigateToDeepLink((NavigationActivity)getHostActivity(),
                            url,
                            false,
                            false);
                    // Returning true stops the WebView from loading the link itself.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    // Super Class Methods ---------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            String urlString = savedInstanceState.getString("urlString");
            String htmlString = savedInstanceState.getString("htmlString");
            // Saved values fill only fields that are still empty, so values set through
            // newInstance win.
            if (this.urlString == null || this.urlString.length() == 0) {
                this.urlString = urlString;
            }
            if (this.htmlString == null || this.htmlString.length() == 0) {
                this.htmlString = htmlString;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        webView = (WebView) rootView.findViewById(R.id.web_view_container);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        loadingView = (LoadingView) rootView.findViewById(R.id.load_layout);
        loadingView.start();
        webView.setWebViewClient(new WVClient());

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // HTML takes priority when both are set. The site URL serves as the base, so relative
        // links and resources in the HTML resolve against it.
        if (htmlString != null && htmlString.length() > 0) {
            webView.loadDataWithBaseURL(Region.getSiteUrl(), htmlString, "text/html; charset=utf-8", null, null);
        }
        else if (urlString != null && urlString.length() > 0) {
            // postData is not written to the instance state, so after recreation the URL is loaded
            // with a plain GET.
            if (postData != null) {
                webView.postUrl(urlString, postData);
            } else {
                webView.loadUrl(urlString);
            }
        } else {
            // display an error modal
            if (getHostActivity() instanceof NavigationActivity) {
                getNavigationActivity().showFragment(ErrorFragment.create(getResources().getString(R.string.general_error_title), getResources().getString(R.string.web_view_page_issue)), "modal.error");
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Pausing the WebView stops its processing while the fragment is hidden; onResume restarts
        // it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        if (getHostActivity() instanceof NavigationActivity) {
            getNavigationActivity().refreshNotificationDot();
        }

        // A new listener replaces the previous one on each resume. Touch actions go to the
        // activity's handleVolumeKey, and its return value decides whether the WebView still
        // receives the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (getHostActivity() instanceof NavigationActivity) {
                    return getNavigationActivity().handleVolumeKey(event.getAction());
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (urlString != null) {
            outState.putString("urlString", urlString);
        }
        if (htmlString != null) {
            outState.putString("htmlString", htmlString);
        }
    }

    /**
     * Hook called after each page finishes and the loading view is hidden; empty here.
     */
    protected void onPageLoaded(final WebView view, final String url) {

    }
}
