package auth;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Runs after a successful reCAPTCHA check of the sign-in form and sends the email and password
 * captured at submit time, with the captcha token.
 */
public final class CaptchaSuccessCallback
    implements OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
    public final SignInFragment owner;
    public final String email;
    public final String password;

    public CaptchaSuccessCallback(SignInFragment owner, String email, String password) {
        this.owner = owner;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
        String token = response.getTokenResult();
        // As in sign-up: a null token shows the captcha error, an empty token or a detached
        // fragment does nothing.
        if (token != null) {
            if (!token.isEmpty() && owner.getActivity() != null) {
                UserSession session = UserSession.getInstance(owner.getActivity().getApplicationContext());
                session.initDefaults();
                session.loggingType = EventTracker.LoggingType.LoggingTypeVisitStartedTypeSignIn;
                ApiFactory.createUserApi().signInWithEmail(email, password, true, token)
                        .enqueue(new com.calvitec.calvitec.controllers.SignInCallback(session, new SignInCallback(owner)));
            }
        } else {
            owner.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
            owner.hideLoadingModal();
        }
    }
}
