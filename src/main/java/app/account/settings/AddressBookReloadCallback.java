/*
 * Handles the reply to a request whose result body is ignored. On success it optionally refreshes
 * the user session, then reloads payment profiles and hides the loading modal. On failure it hides
 * the modal and shows a load error.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.user.BBXUser;

import retrofit2.Response;

public class AddressBookReloadCallback extends BBXCallback<Object> {

    public final AccountSettingsFragment fragment;
    public final boolean reloadOnSuccess;
    public AddressBookReloadCallback(AccountSettingsFragment fragment, boolean reloadOnSuccess) {
        this.fragment = fragment;
        this.reloadOnSuccess = reloadOnSuccess;
    }

    @Override
    public void failure(ApiError error) {
        // The error message is shown only together with hiding the modal. With no navigation
        // activity, the failure produces no visible effect.
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().hideModal("modal.screen.loading");
            fragment.showMessage(R.string.general_error_title, R.string.load_error_body);
        }
    }

    @Override
    public void success(Object o, Response response) {
        // With the flag set, the profile reload and modal hide wait for refreshUser to finish.
        // They run on both its success and its failure, so a failed user refresh never leaves the
        // loading screen up.
        if (reloadOnSuccess)
            UserSession.getInstance(fragment.getContext()).refreshUser(new ApiCallback<BBXUser>() {
                @Override
                public void failure(ApiError error) {
                    // Like the outer failure path, these paths check for a null
                    // navigation activity.
                    AccountSettingsFragment.reloadPaymentProfiles(fragment);
                    if (fragment.getNavigationActivity() != null)
                        fragment.getNavigationActivity().hideModal("modal.screen.loading");
                }

                @Override
                public void success(BBXUser user, Response response) {
                    AccountSettingsFragment.reloadPaymentProfiles(fragment);
                    if (fragment.getNavigationActivity() != null)
                        fragment.getNavigationActivity().hideModal("modal.screen.loading");
                }
            });
        else {
            // Without a user refresh, the profiles reload right away, followed by the same
            // hideModal call.
            AccountSettingsFragment.reloadPaymentProfiles(fragment);
            if (fragment.getNavigationActivity() != null)
                fragment.getNavigationActivity().hideModal("modal.screen.loading");
        }
    }
}
