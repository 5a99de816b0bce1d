package app.account.settings;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXUser;

import app.network.ApiCallback;
import app.network.ApiError;

public class UserLoadCallback extends ApiCallback {

    public final AccountDashboardFragment presenter;

    public UserLoadCallback(AccountDashboardFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void failure(ApiError error) {
        // hasUser is set true on failure as well as success. Only success goes on to loadData;
        // failure shows an error instead.
        presenter.hasUser = true;
        presenter.showMessage(R.string.general_error_title, R.string.load_error_body);
    }

    @Override
    public void success(Object u, retrofit2.o_2 r) {
        BBXUser user = (BBXUser) u;

        presenter.hasUser = true;
        presenter.loadData();
    }
}
