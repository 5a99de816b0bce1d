/*
 * Builds a form for name, email and password shown as a modal in LoginActivity or
 * NavigationActivity. onCreateView binds the fields, shows or hides the consent section by region,
 * wires each control to a SignUpClickListener by action index, slides the form in and opens the
 * keyboard. The click listener and the reCAPTCHA, session and config callbacks read and change its
 * public fields directly, so those view references hold only after onCreateView. An overlaid
 * country picker counts as a back step until a selection or popBackFragment removes it.
 */
package auth;

import android.content.Context;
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

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.controllers.Region;

import animation.AnimationHelper;
import app.maintenance.MaintenanceActivity;
import app.listeners.BackHandlingFragment;
import app.listeners.ModalListenerFragment;
import app.ui.BaseFragment;
import app.ui.widgets.CountryPickerView;

/**
 * Sign-up form
 */
public class SignUpFragment extends BaseFragment implements ModalListenerFragment, BackHandlingFragment {
    public static final int DEFAULT_FLAG = 0;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText emailField;
    public EditText passwordField;
    public ImageView passwordVisibilityImage;
    public View passwordVisibilityToggle;
    public TextView passwordVisibilityText;
    public RelativeLayout rootLayout;
    /**
     * Country picker added by SignUpClickListener action 3, or null; CaptchaCallback2 and
     * popBackFragment remove it and reset it to null.
     */
    public CountryPickerView captchaView;
    public TextView countryLabel;
    public ImageView countryFlag;
    public Button signUpButton;
    public Button leftTapAreaButton;
    /**
     * When true, dismissing the form through the left tap area also finishes the host activity;
     * only false is set here.
     */
    public boolean finishOnSuccess;

    public SignUpFragment() {
        finishOnSuccess = false;
    }

    /**
     * Closes the loading modal that SignUpClickListener opened: the full-screen one in
     * LoginActivity, the screen loading modal elsewhere.
     */
    public final void hideLoadingModal() {
        if (getActivity() != null) {
            if (getActivity() instanceof LoginActivity) {
                getLoginActivity().hideModal("modal.full.screen.loading");
            } else {
                getNavigationActivity().hideModal("modal.screen.loading");
            }
        }
    }

    public final void updateConsentView() {
        // Runs in onCreateView and again after a country is picked, so the section follows the
        // current region.
        View consentView = rootLayout.findViewById(R.id.consentView);
        if(Region.isUs()){
            consentView.setVisibility(View.GONE);
        }else {
            consentView.setVisibility(View.VISIBLE);
            View view = rootLayout.findViewById(R.id.privacyPolicyView);
            // Index 4 falls to SignUpClickListener's default branch, which opens the privacy
            // policy.
            view.setOnClickListener(new SignUpClickListener(this, 4));
        }
    }

    @Override
    public void animateOut(Runnable callback) {
        View modalView = ((MaintenanceActivity) getActivity()).getModalView();
        // Same offsets as the entry animation in onCreateView, with the last two swapped; callback
        // runs after it.
        AnimationHelper.translate(rootLayout, 0f, 0f, 0f, (float) modalView.getHeight(), 300, callback);
    }

    @Override
    public boolean hasBackFragments() {
        // False when no picker exists or it has been detached from its parent.
        return captchaView != null && captchaView.getParent() != null;
    }

    @Override
    public void popBackFragment() {
        // Removes the picker and clears the reference so hasBackFragments returns false, then
        // shows the sign-up button again.
        rootLayout.removeView(captchaView);
        captchaView = null;
        signUpButton.setVisibility(View.VISIBLE);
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
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_sign_up, container, false);

        firstNameField = rootLayout.findViewById(R.id.first_name_text);
        lastNameField = rootLayout.findViewById(R.id.last_name_text);
        emailField = rootLayout.findViewById(R.id.email_edit_text);
        passwordField = rootLayout.findViewById(R.id.password_edit_text);
        signUpButton = rootLayout.findViewById(R.id.sign_up_button);
        passwordVisibilityToggle = rootLayout.findViewById(R.id.password_visibility_toggle);
        passwordVisibilityImage = rootLayout.findViewById(R.id.password_visibility_image);
        passwordVisibilityText = rootLayout.findViewById(R.id.password_visibility_text);
        // The label must start as the show string, because SignUpClickListener action 0 compares
        // against it to learn the current state.
        passwordVisibilityImage.setImageDrawable(getResources().getDrawable(R.drawable.eye_icon_hidden));
        passwordVisibilityText.setText(getResourceString(R.string.show));

        // Needs rootLayout, so it runs only after inflation.
        updateConsentView();

        passwordVisibilityToggle.setOnClickListener(new SignUpClickListener(this, 0));

        leftTapAreaButton = rootLayout.findViewById(R.id.left_tap_area);
        leftTapAreaButton.setAllCaps(false);
        // Action 1 closes the sign-up modal; setAllCaps(false) keeps the button text as written.
        leftTapAreaButton.setOnClickListener(new SignUpClickListener(this, 1));

        signUpButton.setOnClickListener(new SignUpClickListener(this, 2));

        // country selector (hidden)
        LinearLayout countryButton = rootLayout.findViewById(R.id.country_button);
        countryButton.setVisibility(View.GONE);
        // Action 3 overlays the country picker; the label and flag below are filled even while the
        // button is hidden.
        countryButton.setOnClickListener(new SignUpClickListener(this, 3));
        countryLabel = rootLayout.findViewById(R.id.country_label);
        countryLabel.setText(Region.getCountryTitle(getActivity().getResources(), null));
        countryFlag = rootLayout.findViewById(R.id.country_flag);
        countryFlag.setImageResource(Region.getFlagResId(null));

        // The host must be a MaintenanceActivity; its modal view's height at this moment sets the
        // slide-in offset.
        View modalView = ((MaintenanceActivity) getActivity()).getModalView();
        AnimationHelper.translate(rootLayout, 0f, 0f, (float) modalView.getHeight(), 0f, 300, null);

        // show the keyboard
        firstNameField.requestFocus();
        InputMethodManager keyBoard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyBoard.showSoftInput(firstNameField, 0);
        // toggleSoftInput flips keyboard visibility, so the outcome depends on whether
        // showSoftInput already opened it.
        keyBoard.toggleSoftInput(0, 0);

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
