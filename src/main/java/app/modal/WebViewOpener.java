/*
 * Click listener that dismisses the "modal.webview" modal through the host fragment's navigation
 * activity.
 */
package app.modal;

import android.view.View;

public class WebViewOpener
        implements View.OnClickListener
{
    public final WebViewFragment host;

    public WebViewOpener(WebViewFragment webViewFragment)
     {
        this.host = webViewFragment;
    }

    @Override
    public void onClick(View v)
     {
        this.host.getNavigationActivity().dismissModal("modal.webview");
    }
}
