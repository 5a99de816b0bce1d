/*
 * Opens the help page in an authenticated web view modal when the link is tapped.
 */
package app.account.settings;

import android.view.View;

import app.modal.AuthenticatedWebViewFragment;

public class HelpLinkClickListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public HelpLinkClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The URL and the title both come from EnumHelpers, looked up with the same index.
        fragment.getNavigationActivity()
            .showFragment(
                AuthenticatedWebViewFragment.newInstance(
                    androidx.room.EnumHelpers.getHelpUrl(4),
                    androidx.room.EnumHelpers.getSectionTitle(4)),
                "modal.authenticated.webview");
    }
}
