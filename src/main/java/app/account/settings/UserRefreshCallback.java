/*
 * Receives the result of a user refresh for the account dashboard. Both outcomes set hasUser;
 * success calls loadData so the screen redraws, and failure shows the general load-error message.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXUser;


public class UserRefreshCallback extends ApiCallback {
    public final AccountDashboardFragment presenter;

    public UserRefreshCallback(AccountDashboardFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void failure(ApiError error) {
        // The flag is set before the message, so a failed refresh still counts as finished and
        // does not leave the dashboard waiting.
        presenter.hasUser = true;
        presenter.showMessage(R.string.general_error_title, R.string.load_error_body);
    }

    @Override
    public void success(Object newUser, retrofit2.Response response1) {
        BBXUser user = (BBXUser) newUser;

        presenter.hasUser = true;

        presenter.loadData();
    }
}
