/*
 * Shows a full-screen modal with a title bar and an embedded web view that renders either supplied
 * HTML or a URL, hiding a loading view once a page finishes. Link taps are intercepted: mail links
 * carried in a url query parameter open an email chooser, tel links open the dialer, and
 * app-scheme links go through the deep link router, while anything else loads in the web view. The
 * URL, HTML and title are saved with instance state and restored in onCreate, before onCreateView
 * reads them to decide what to load.
 */
package app.modal;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.views.LoadingView;

import animation.AnimationHelper;
import app.api.DeepLinkRouter;
import app.ui.ActionFragment;

public class WebViewFragment extends ActionFragment {
  public String navTitle = "";
  public String url = "";
  public String html = "";
  public LoadingView loadingView;
  public WebView webView;
  public View rootView;

  /**
   * A null title becomes an empty string; url and html are stored as given, and onCreateView
   * prefers html when both are set.
   */
  public static WebViewFragment newInstance(String title, String urlString, String htmlString) {
    WebViewFragment subFragment = new WebViewFragment();
    //Note: The navTitle are all in caps.
    subFragment.navTitle = title == null ? "" : title.toUpperCase();
    subFragment.url = urlString;
    subFragment.html = htmlString;
    return subFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_modal_webview, container, false);
    rootView.setBackgroundColor(0xffffffff);

    //Navigation Items
    View navigationLeftButton = (ImageView) rootView.findViewById(R.id.modal_navigation_left_item);
    navigationLeftButton.setClickable(true);
    navigationLeftButton.setOnClickListener(new WebViewOpener(this));

    navigationLeftButton = (Button) rootView.findViewById(R.id.modal_left_tap_area);
    navigationLeftButton.setClickable(true);
    navigationLeftButton.setOnClickListener(new WebViewClickListener(this));

    TextView navigationTitle = (TextView)rootView.findViewById(R.id.modal_navigation_title_item);
    navigationTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "lineto-brown-pro-regular.ttf"));
    navigationTitle.setText(navTitle);

    loadingView = (LoadingView)rootView.findViewById(R.id.load_layout);
    loadingView.start();

    webView = (WebView)rootView.findViewById(R.id.web_view_container);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setDomStorageEnabled(true);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Runs for every finished page, but the loading view only needs hiding once because
        // nothing here shows it again.
        loadingView.setVisibility(View.GONE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the link itself; true means an intent or a deep
        // link has taken over.
        boolean handled = false;
        // when the user clicks on any mailto that will interact with their contact list, etc
        if (url != null) {
          Uri uri = Uri.parse(url);

          String queryString = uri.getQueryParameter("url");
          // The mail link is looked for inside the url query parameter, not in the tapped link
          // itself.
          if (queryString !=  null && queryString.contains("mailto:")) {
            String[] to;

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");

            if ( queryString.indexOf("mailto:") + 7 < queryString.length()) {
              to = new String[1];
              to[0] = queryString.substring(queryString.indexOf("mailto:") + 7);
              intent.putExtra(Intent.EXTRA_EMAIL, to);
            }

            Intent chooser = Intent.createChooser(intent, null);
            getHostActivity().startActivity(chooser);
            handled = true;

          } else if (url.contains("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            getHostActivity().startActivity(intent);
            handled = true;

          } else if (url.contains("calvitec://")) {
            // Otherwise turn it into a deep link
            DeepLinkRouter.navigateToDeepLink((NavigationActivity) getHostActivity(), url, true, false);
            handled = true;
          }
        }
        return handled;
      }
    });

    webView.getSettings().setDefaultTextEncodingName("utf-8");

    if (html != null && html.length() > 0) {
      // HTML is loaded with the regional site URL as its base, so relative links and resources
      // resolve against that site.
      webView.loadDataWithBaseURL(Region.getSiteUrl(), html, "text/html; charset=utf-8", null, null);
    } else if (url != null && url.length() > 0) {
      webView.loadUrl(url);
    } else {
      // With neither html nor url, an error message is shown instead of a page.
      showMessage(R.string.general_error_title, R.string.web_view_page_issue);
    }

    return rootView;
  }

  @Override public void onPause() {
    // The web view is paused and resumed together with the fragment, so it does not keep working
    // while the fragment is off screen.
    webView.onPause();
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    webView.onResume();
    getNavigationActivity().refreshNotificationDot();
  }

  @Override public void onSaveInstanceState(Bundle outstate) {
    super.onSaveInstanceState(outstate);

    if (url != null) {
      outstate.putString("urlString", url);
    }

    if (html != null) {
      outstate.putString("htmlString", html);
    }

    if (navTitle != null) {
      outstate.putString("navTitle", navTitle);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // A key missing from the bundle gives null, and a field left null or empty leads
      // onCreateView to its error message.
      String parcelableUrl = savedInstanceState.getString("urlString");
      String parcelableHtml = savedInstanceState.getString("htmlString");
      String parcelableNavTitle = savedInstanceState.getString("navTitle");

      // Saved values fill only fields that are still null or empty.
      if (this.url == null || this.url.isEmpty()) {
        this.url = parcelableUrl;
      }

      if (this.html == null || this.html.isEmpty()) {
        this.html = parcelableHtml;
      }

      if (this.navTitle == null || this.navTitle.isEmpty()) {
        this.navTitle = parcelableNavTitle;
      }
    }
  }

  @Override public void animateOut(Runnable completion) {
    // Only the root view slides down by the main container's height over 300 ms, and completion
    // runs when that animation ends.
    AnimationHelper.translate(rootView, 0f, 0f, 0f,
      (float) getNavigationActivity().mainContainer.getHeight(), 300, completion);
  }

  @Override public String getTrackingName() {
    return "modal.webview";
  }
}
