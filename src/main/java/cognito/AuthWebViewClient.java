package cognito;

import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvitec.calvitec.controllers.UserSession;

/**
 * Watches the staging sign-in pages: after each page it copies the load balancer's session cookies
 * (AWSELBAuthSessionCookie-0 and -1) into the preferences that ApiFactory sends them from.
 */
public class AuthWebViewClient extends WebViewClient {

    /**
     * The activity the pages show in.
     */
    public interface Listener {
    }

    public Listener client;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null) {
            return;
        }
        String first = null;
        String second = null;
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length != 2) continue;
            if (pair[0].equals("AWSELBAuthSessionCookie-0")) first = pair[1];
            if (pair[0].equals("AWSELBAuthSessionCookie-1")) second = pair[1];
        }
        if (first == null && second == null) {
            return;
        }
        SharedPreferences.Editor editor = view.getContext()
                .getSharedPreferences(UserSession.getSessionKey(1), 0).edit();
        if (first != null) editor.putString("cognito_cookie_shared_prefs_key_1", first);
        if (second != null) editor.putString("cognito_cookie_shared_prefs_key_2", second);
        editor.apply();
    }
}
