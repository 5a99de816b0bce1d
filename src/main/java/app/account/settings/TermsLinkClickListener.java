/*
 * Opens the terms page in an authenticated web view modal when the link is tapped.
 */
package app.account.settings;

import android.view.View;

import app.modal.AuthenticatedWebViewFragment;

public class TermsLinkClickListener implements View.OnClickListener {

    public final AccountSettingsFragment fragment;

    public TermsLinkClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The URL and the title come from EnumHelpers, looked up with the same index. The modal is
        // shown under the same tag as the help link.
        fragment.getNavigationActivity()
            .showFragment(
                AuthenticatedWebViewFragment.newInstance(
                    androidx.room.EnumHelpers.getHelpUrl(5),
                    androidx.room.EnumHelpers.getSectionTitle(5)),
                "modal.authenticated.webview");
    }
}
