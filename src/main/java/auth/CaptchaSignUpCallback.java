/*
 * Turns the reCAPTCHA result for a sign-up attempt into the sign-up request. With a non-empty
 * token and an attached activity, it resets the user session and enqueues the request with the
 * captured form values, consent flag and token. The response goes to a SignInCallback built from
 * the session and from a SessionCallback that carries the fragment and consent flag. A null token
 * instead shows the captcha error and hides the loading modal.
 */
package auth;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.controllers.SignInCallback;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnSuccessListener;

public final class CaptchaSignUpCallback
    implements OnSuccessListener {
     @Override
     public final void onSuccess(Object obj) {
         SafetyNetApi.RecaptchaTokenResponse parameter = (SafetyNetApi.RecaptchaTokenResponse) obj;
         SignUpFragment owner = this.owner;
         String firstName = this.firstName;
         String lastName = this.lastName;
         String email = this.email;
         String password = this.password;
         boolean consent = this.consent;

         String token = parameter.getTokenResult();
         // An empty token, or a missing activity or application context, ends the method with no
         // request and no message.
         if (token != null) {
             if (!token.isEmpty() && (owner.getActivity() != null && owner.getActivity().getApplicationContext() != null)) {
                 // Any previous session is cleared first. initDefaults and loggingType are then set
                 // before the request is queued.
                 UserSession.getInstance(owner.getContext()).clearSession();
                 UserSession sessionManager = UserSession.getInstance(owner.getActivity().getApplicationContext());
                 SessionCallback sessionCallback = new SessionCallback(owner, consent);
                 sessionManager.initDefaults();
                 sessionManager.loggingType = EventTracker.LoggingType.LoggingTypeVisitStartedTypeSignUp;
                 ApiFactory.createUserApi().signUp(email, password, firstName, lastName, true, consent, token)
                         .enqueue(new SignInCallback(sessionManager, sessionCallback));
             }
         } else {
             // Reached only for a null token.
             owner.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
             owner.hideLoadingModal();
         }
     }

     /**
      * Form values are copied when sign-up is tapped, so edits made while the check runs do not
      * reach the request.
      */
     public final SignUpFragment owner;
     public final boolean consent;
     public final String firstName;
     public final String lastName;
     public final String email;
     public final String password;
     public CaptchaSignUpCallback(SignUpFragment owner, String email, String password, String firstName, String lastName, boolean consent) {
         this.owner = owner;
         this.email = email;
         this.password = password;
         this.firstName = firstName;
         this.lastName = lastName;
         this.consent = consent;
     }
}
