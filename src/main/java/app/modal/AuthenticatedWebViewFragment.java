/*
 * Shows a web page in a modal and first hands the signed-in user's session to the site's local
 * storage, so the page loads as that user. newInstance prepares the URL. onCreateView sets up the
 * web view and starts the load. The WebViewClient's onPageFinished then steps through authDone and
 * authPending: the first finish on a site page writes the session, the next finish reloads the
 * target URL, and later finishes only hide the loading view. slideTopBar animates the top bar's
 * margin and tracks its state in menuOpen and animatingTopBar. The URL and title survive
 * recreation through onSaveInstanceState and onCreate.
 */
package app.modal;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.LoadingView;
import com.calvitec.calvitec.views.ObservableWebView;

import animation.AnimationHelper;
import app.ui.ActionFragment;

public class AuthenticatedWebViewFragment extends ActionFragment {

	public ObservableWebView webView;
	public LoadingView loadingView;

	public View rootView;
	public View topBar;

	/**
	 * Offset in pixels. The 75 is only a starting value, because onCreateView replaces it with 50
	 * dp scaled by screen density.
	 */
	public int slideDistance = 75;
	public boolean menuOpen = false;
	/**
	 * Set when a slide starts and cleared by a delayed task 350 ms later.
	 */
	public boolean animatingTopBar = false;

	/**
	 * Neither flag is set before the first page finishes. authPending is set once the session has
	 * been written, and authDone is set once the target URL is reloaded, or right away when the
	 * first page is not on the site.
	 */
	public boolean authDone;
	public boolean authPending;

	public String url = "";
	public String title;

	@Override
	public String getTrackingName() {
		return "modal.authenticated.webview";
	}

	@Override
	public void animateOut(Runnable onFinish) {
		AnimationHelper.translate(rootView, 0f, 0f, 0f, (float) getNavigationActivity().getModalView().getHeight(), 300, onFinish);
	}

	public static AuthenticatedWebViewFragment newInstance(String url, String title) {
		AuthenticatedWebViewFragment webViewFragment = new AuthenticatedWebViewFragment();
		// title must be non-null, since it is upper-cased here.
		webViewFragment.title = title.toUpperCase();

		// Adds the hideNavigation flag with the right separator. For example, "/page" becomes
		// "/page?hideNavigation=true", and "/page?a=1" gets "&hideNavigation=true". A URL that
		// already has the flag is unchanged, and a null URL stays null.
		if (url != null) {
			if (url.contains("?") && (!url.contains("hideNavigation=true"))) {
				url = url + "&hideNavigation=true";
			} else if (!url.contains("?")) {
				url = url + "?hideNavigation=true";
			}
		}
		webViewFragment.url = url;

		return webViewFragment;
	}

	public void slideTopBar(final boolean openMenu) {
		//Nothing to do if the top bar is already in the requested state
		if (openMenu == menuOpen) {
			return;
		}
		animatingTopBar = true;

		menuOpen = openMenu;

		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();

		ValueAnimator valueAnimator;
		// The animator ends at the given value, and the listener reads menuOpen to map it to a
		// margin. Opening ends at a top margin of -slideDistance. Closing subtracts slideDistance,
		// so with 150 px it ends at 150 - 150 = 0.
		if (openMenu) {
			valueAnimator = ValueAnimator.ofInt(-slideDistance);
		} else {
			valueAnimator = ValueAnimator.ofInt(slideDistance);
		}

		valueAnimator.setDuration(300);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				Integer value = menuOpen ? (Integer) valueAnimator.getAnimatedValue() : ((Integer) valueAnimator.getAnimatedValue() - slideDistance);
				layoutParams.setMargins(0, value, 0, 0);

				topBar.setLayoutParams(layoutParams);
			}
		});

		valueAnimator.start();

		// 350 ms is 50 ms past the 300 ms animation, so the flag stays set until the bar has
		// settled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animatingTopBar = false;
			}
		}, 350);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the fields are back at their defaults, because newInstance does not
		// store them as arguments. The saved values are used only when url is still empty and
		// title is still null.
		if (savedInstanceState != null) {
			String restoredUrl = savedInstanceState.getString("urlString");
			String restoredTitle = savedInstanceState.getString("savedTitle");
			if ((url == null || url.isEmpty()) && restoredUrl != null) {
				url = restoredUrl;
			}
			if (title == null) {
				title = restoredTitle;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_modal_authenticated_webview, container, false);
		rootView.setBackgroundColor(Color.WHITE);
		loadingView = (LoadingView) rootView.findViewById(R.id.load_layout);
		loadingView.start();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// For example, a density of 3.0 gives 150 px.
		slideDistance = (int) (50 * metrics.density);
		webView = (ObservableWebView) rootView.findViewById(R.id.web_view_container);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				// Skips all work once the fragment is no longer attached to an activity.
				if(getActivity() != null) {
					// A first page off the site needs no session, so the flow is finished and
					// loading ends at once.
					if (!authDone && !authPending && !isSiteUrl(url)) {
						authDone = true;
						loadingView.setVisibility(View.GONE);
					} else if (!authDone && !authPending) {
						//First load: store the session in local storage, then reload the page
						authPending = true;
						// ts is the first 13 digits of the current time in milliseconds. authToken
						// falls back to null when there are no preferences, and that null is
						// written into the JSON as text.
						String token = String.valueOf(System.currentTimeMillis()).substring(0, 13);
						String sessionId = UserSession.getInstance(null).getUserEmail();
						SharedPreferences preferences = UserSession.getInstance(null).preferences;
						String authToken = preferences != null ? preferences.getString(UserSession.getSessionKey(1), null) : null;
						String encoded = "{\"ts\":" + token + ",\"sessionId\":\"" + sessionId + "\",\"authToken\":\"" + authToken + "\"}";
						// Writes the JSON through a javascript: URL. The target page itself is
						// loaded again on the next finish.
						webView.loadUrl("javascript:localStorage.setItem(btoa('wintermute'),'" + encoded + "')");
					} else if(!authDone && authPending) {
						authDone = true;
						authPending = false;
						// Reloads the stored URL, not the page that just finished, so the site
						// reads the session that was just stored.
						webView.loadUrl(AuthenticatedWebViewFragment.this.url);
					} else {
						loadingView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the web view load every navigation itself.
				return false;
			}
		});


		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// Starts the load that drives the onPageFinished steps above.
		webView.loadUrl(url);

		BBXTextView titleView = (BBXTextView) rootView.findViewById(R.id.modal_title_view);
		if (title != null) {
			titleView.setText(title);
		}

		topBar = rootView.findViewById(R.id.top_bar);

		rootView.findViewById(R.id.modal_navigation_left_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					// Uses the same name that getTrackingName returns. The tap area below does the
					// same.
					getNavigationActivity().hideModal("modal.authenticated.webview");
				}
			}
		});

		rootView.findViewById(R.id.modal_left_tap_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					getNavigationActivity().hideModal("modal.authenticated.webview");
				}
			}
		});

		webView.setOnScrollChangedCallback(new ScrollCallback(this));

		return rootView;
	}

	private static boolean isSiteUrl(String pageUrl) {
		String siteUrl = Region.getSiteUrl();
		// With no page URL or no site URL, the page is never treated as the site.
		if (pageUrl == null || siteUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri site = Uri.parse(siteUrl);
		// Only host and scheme are compared, ignoring case, while port and path are ignored. An
		// http page on the site's host therefore does not match an https site URL.
		return page.getHost() != null && page.getHost().equalsIgnoreCase(site.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(site.getScheme());
	}

	@Override
	public void onPause() {
		// The web view is paused before the fragment and resumed after it.
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (url != null) {
			// These keys must match the ones read back in onCreate.
			outState.putString("urlString", url);
		}
		if (title != null) {
			outState.putString("savedTitle", title);
		}
	}

	/**
	 * Lets the web view slide this fragment's top bar as the page scrolls.
	 */
	public static class ScrollCallback implements ObservableWebView.OnScrollChangedCallback {
		public final AuthenticatedWebViewFragment fragment;

		public ScrollCallback(AuthenticatedWebViewFragment fragment) {
			this.fragment = fragment;
		}
	}
}
