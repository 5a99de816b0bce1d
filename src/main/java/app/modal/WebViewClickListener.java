/*
 * Click handler that closes the given WebViewFragment's modal through its activity, using the
 * modal.webview tag.
 */
package app.modal;

import android.view.View;

public class WebViewClickListener implements View.OnClickListener {

  private final WebViewFragment dialog;

  public WebViewClickListener(WebViewFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.getNavigationActivity().hideModal("modal.webview");
  }

}
