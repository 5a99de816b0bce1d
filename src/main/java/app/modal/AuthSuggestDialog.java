/*
 * Modal asking the user to sign in or sign up. Closing it clears the application's analytics field
 * and hides the modal. Either auth button first hides this modal, then calls openAuthModal.
 * openAuthModal copies the activity's launch action and URI into the user session and shows the
 * matching auth fragment.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.UserSession;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.ui.ActionFragment;
import auth.SignInFragment;
import auth.SignUpFragment;

public class AuthSuggestDialog extends ActionFragment {

  private View view;

  // Keeps the pending launch target in the session, then opens the sign-up or login modal.
  public static void openAuthModal(AuthSuggestDialog authSuggestDialog, String action) {
    // The launch values come from the activity returned by getNavigationActivity, while the
    // fragment is shown through getMainActivity.
    NavigationActivity activity = authSuggestDialog.getNavigationActivity();
    UserSession.getInstance(activity.getApplicationContext()).cachedString = activity.launchAction;
    UserSession.getInstance(activity.getApplicationContext()).redirectUri = activity.launchUri;
    BBXApplication.instance.sessionCount = 2;
    // Session values and sessionCount are written before the action is checked, so an unrecognized
    // action string changes them but opens nothing.
    if (action.equals("key_open_sign_up")) {
      SignUpFragment signUpFragment = new SignUpFragment();
      // finishOnSuccess is turned off before the sign-up fragment is shown under the modal.sign.up
      // tag.
      signUpFragment.finishOnSuccess = false;
      authSuggestDialog.getMainActivity().showFragment(signUpFragment, "modal.sign.up");
    } else if (action.equals("key_open_login")) {
      SignInFragment signInFragment = new SignInFragment();
      // The login fragment's dirty flag is cleared before it is shown under the modal.login tag.
      signInFragment.dirty = false;
      authSuggestDialog.getMainActivity().showFragment(signInFragment, "modal.login");
    }
  }

  @Override
  public void animateOut(Runnable onAnimationEndAction) {
    // Only the dialog view slides down, by the modal view's height; there is no backdrop fade
    // here.
    AnimationHelper.translate(view, 0f, 0f, 0f, (float) getMainActivity().getModalView().getHeight(),
        300, onAnimationEndAction);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass's view is discarded, and this inflated layout is returned instead.
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.dialog_auth_suggest, container, false);

    // The header and the sign-in button take the theme accent color when the view is created.
    view.findViewById(R.id.header).setBackgroundColor(ThemeColors.getAccentColor());
    view.findViewById(R.id.btnSignIn).setBackgroundColor(ThemeColors.getAccentColor());

    view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BBXApplication.instance.analytics = null;
        getMainActivity().hideModal("modal.auth.ask");
      }
    });

    view.findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This modal is hidden before the auth modal opens, so the two are not shown at once.
        getMainActivity().hideModal("modal.auth.ask");
        openAuthModal(AuthSuggestDialog.this, "key_open_login");
      }
    });

    view.findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getMainActivity().hideModal("modal.auth.ask");
        openAuthModal(AuthSuggestDialog.this, "key_open_sign_up");
      }
    });

    return view;
  }
}
