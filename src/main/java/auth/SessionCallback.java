/*
 * Continues sign-up after the session request. On failure, while the fragment is attached, it
 * shows the server's message under the unable-to-log-in title and hides the loading modal. On
 * success it sends the consent choice to the email opt-in update, whose result is ignored. It then
 * clears the cached config and reloads it, handing the result to ConfigCallback.
 */
package auth;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.user.BBXSession;

import app.api.BrazeEmailUpdater;
import app.api.ConfigManager;
import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class SessionCallback extends ApiCallback<BBXSession> {
    public SessionCallback(SignUpFragment parent, boolean consentGiven) {
        owner = parent;
        this.consentGiven = consentGiven;
    }

    @Override
    public void failure(ApiError error) {
        if (owner.getActivity() != null) {
            String message = error.message;
            // A null or empty server message falls back to the default body text.
            if (message == null || message.isEmpty()) {
                message = owner.getResourceString(R.string.sign_up_unable_to_login_body);
            }
            ChallengeLauncher.showErrorModal(owner.getMainActivity(), owner.getResourceString(R.string.sign_up_unable_to_login_title), message, null);
            owner.hideLoadingModal();
        }
    }

    @Override
    public void success(BBXSession user, Response response) {

        // Only continue while the fragment is still attached
        if (owner.getActivity() != null) {
            BrazeEmailUpdater.setEmailOptIn(consentGiven, new NoOpCallback(this));

            ConfigManager.config = null;
            ConfigManager.loadConfig(owner.getActivity(), new ConfigCallback(this));
        }
    }

    public final SignUpFragment owner;
    public final boolean consentGiven;
}
