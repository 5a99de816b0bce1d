/*
 * Builds an email and password form shown as a modal in LoginActivity or NavigationActivity.
 * onCreateView binds the fields, gives each control a LoginClickHandler, slides the form in by the
 * modal view's height and opens the keyboard. A country picker overlaid on the form counts as a
 * back step until popBackFragment removes it. After the config reload, onConfigLoaded runs
 * finishLogin, which hides the loading modal and either returns to the registered AuthCallback or
 * restarts on NavigationActivity. The host type decides which modal tags are hidden and which
 * activity getter is used.
 */
package auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.Region;

import animation.AnimationHelper;
import app.maintenance.AuthCallback;
import app.maintenance.MaintenanceActivity;
import app.listeners.BackHandlingFragment;
import app.listeners.ModalListenerFragment;
import app.ui.BaseFragment;
import app.ui.widgets.CountryPickerView;

/**
 * Sign-in form
 */
public class SignInFragment extends BaseFragment implements ModalListenerFragment, BackHandlingFragment {
    public static final int DEFAULT_FLAG = 0;
    public boolean dirty;
    public EditText emailField;
    /**
     * Country picker overlaid on the form, or null; popBackFragment removes it and resets it to
     * null.
     */
    public CountryPickerView captchaView;
    public EditText passwordField;
    public ImageView passwordVisibilityImage;
    public View passwordVisibilityToggle;
    public TextView passwordVisibilityText;
    public TextView countryLabel;
    public ImageView countryFlag;
    public Button signInButton;
    public RelativeLayout rootLayout;
    public boolean finishOnSuccess;

    public SignInFragment() {
        dirty = false;
        finishOnSuccess = false;
    }

    /**
     * Last step of sign-in, reached once the config has reloaded, whether or not that succeeded.
     */
    public static void onConfigLoaded(SignInFragment owner) {
        // The attached check and all navigation live in finishLogin.
        finishLogin(owner);
    }

    public static void finishLogin(final SignInFragment owner) {

        // Nothing happens once the fragment is detached, since every step below needs its
        // activity.
        if (owner.getActivity() != null) {

            ((BBXApplication) owner.getActivity().getApplication()).sessionCount = 2;
            // The loading modal is hidden before branching, so both the callback path and the
            // restart path continue without it.
            owner.hideLoadingModal();

            AuthCallback callback = BBXApplication.instance.analytics;
            if (callback != null) {
                // In LoginActivity only the login modal is closed; in NavigationActivity the
                // loading modal is closed as well and the menu is reset before callback.back()
                // runs.
                if (owner.getActivity() instanceof LoginActivity) {
                    owner.getLoginActivity().hideModal("modal.login");
                } else {
                    owner.getNavigationActivity().hideModal("modal.login");
                    owner.getNavigationActivity().hideModal("modal.screen.loading");
                    owner.getNavigationActivity().resetMenu(true);
                }
                callback.back();
            } else {
                // With no AuthCallback registered, the app reopens NavigationActivity and closes
                // the current screen; the two flags close any activities above an existing
                // NavigationActivity.
                Intent intent = new Intent(owner.getActivity().getApplicationContext(), NavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivity(intent);
                owner.getActivity().finish();
            }
         }
    }

    public final void hideLoadingModal() {
        if (getActivity() != null) {
            // The loading modal's tag depends on the host: LoginActivity uses the full-screen one,
            // and any other host is treated as NavigationActivity.
            if (getActivity() instanceof LoginActivity) {
                getLoginActivity().hideModal("modal.full.screen.loading");
            } else {
                getNavigationActivity().hideModal("modal.screen.loading");
            }
        }
    }

    public final void showForgotPasswordModal() {

        // A host that is neither activity gets no forgot-password screen.
        if (getActivity() instanceof NavigationActivity) {
            Fragment forgotPasswordFragment = new ForgotPasswordFragment();
            getNavigationActivity().showFragment(forgotPasswordFragment, "modal.forgot.password");
        } else if (getActivity() instanceof LoginActivity) {
            Fragment forgotPasswordFragment = new ForgotPasswordFragment();
            getLoginActivity().showFragment(forgotPasswordFragment, "modal.forgot.password");
        }
    }

    @Override
    public void animateOut(Runnable callback) {

        // Uses the same modal height and 300 as the entry animation in onCreateView, with the last
        // two offsets swapped, then runs callback.
        View modalView = ((MaintenanceActivity) getActivity()).getModalView();
        AnimationHelper.translate(rootLayout, 0f, 0f, 0f, (float) modalView.getHeight(), 300, callback);
    }

    @Override
    public boolean hasBackFragments() {
        // False when no picker exists or it is no longer attached to a parent.
        return captchaView != null && captchaView.getParent() != null;
    }

    @Override
    public void popBackFragment() {
        // Removes the picker and clears the reference so hasBackFragments returns false, then
        // shows the sign-in button again.
        rootLayout.removeView(captchaView);
        captchaView = null;
        signInButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        // Requires an attached fragment: getActivity() is used without a null check.
        InputMethodManager keyBoard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyBoard.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so container only supplies layout parameters.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_sign_in, container, false);
        emailField = rootLayout.findViewById(R.id.email_edit_text);
        passwordField = rootLayout.findViewById(R.id.password_edit_text);
        signInButton = rootLayout.findViewById(R.id.sign_in_button);

        Button forgotPasswordButton = rootLayout.findViewById(R.id.forgot_password_button);
        passwordVisibilityToggle = rootLayout.findViewById(R.id.password_visibility_toggle);
        passwordVisibilityImage = rootLayout.findViewById(R.id.password_visibility_image);
        passwordVisibilityText = rootLayout.findViewById(R.id.password_visibility_text);
        // The form starts with the password masked: the hidden-eye icon and the show label.
        passwordVisibilityImage.setImageDrawable(getResources().getDrawable(R.drawable.eye_icon_hidden));
        passwordVisibilityText.setText(getResourceString(R.string.show));

        // Each control gets its own LoginClickHandler, told apart only by the index 0 to 4 passed
        // in.
        passwordVisibilityToggle.setOnClickListener(new LoginClickHandler(this, 0));
        rootLayout.findViewById(R.id.left_tap_area).setOnClickListener(new LoginClickHandler(this, 1));
        signInButton.setOnClickListener(new LoginClickHandler(this, 2));
        forgotPasswordButton.setOnClickListener(new LoginClickHandler(this, 3));

        // The host must be a MaintenanceActivity; its modal view's height at creation time sets
        // the slide-in offset.
        View modalView = ((MaintenanceActivity) getActivity()).getModalView();
        AnimationHelper.translate(rootLayout, 0f, 0f, (float) modalView.getHeight(), 0f, 300, null);

        // country selector (hidden)
        LinearLayout countryButton = rootLayout.findViewById(R.id.country_button);
        countryButton.setVisibility(View.GONE);
        // The label and flag are still filled from Region, so they are current if the button is
        // ever shown.
        countryButton.setOnClickListener(new LoginClickHandler(this, 4));
        countryLabel = rootLayout.findViewById(R.id.country_label);
        countryLabel.setText(Region.getCountryTitle(getActivity().getResources(), null));
        countryFlag = rootLayout.findViewById(R.id.country_flag);
        countryFlag.setImageResource(Region.getFlagResId(null));

        // show the keyboard
        emailField.requestFocus();
        InputMethodManager keyBoard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyBoard.showSoftInput(emailField, 0);
        // toggleSoftInput flips the keyboard's visibility, so the result depends on whether
        // showSoftInput already opened it.
        keyBoard.toggleSoftInput(0, 0);

        return this.rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
