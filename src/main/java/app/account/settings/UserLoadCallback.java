/*
 * Receives the result of the first user fetch for the account dashboard. Either outcome marks the
 * user as present; success reloads the dashboard data, and failure shows a load-error message.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXUser;


public class UserLoadCallback extends ApiCallback {

    public final AccountDashboardFragment presenter;

    public UserLoadCallback(AccountDashboardFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void failure(ApiError error) {
        // hasUser is set even on failure, so the dashboard treats the fetch as finished whether or
        // not it worked.
        presenter.hasUser = true;
        presenter.showMessage(R.string.general_error_title, R.string.load_error_body);
    }

    @Override
    public void success(Object u, retrofit2.Response r) {
        BBXUser user = (BBXUser) u;

        presenter.hasUser = true;
        presenter.loadData();
    }
}
