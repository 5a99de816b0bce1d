/*
 * Builds the forgot password modal by inflating the form, attaching ClickHandler actions 0 to 3 to
 * its controls and sliding the layout in from the right edge of the modal view. The reset request
 * itself runs in ClickHandler, and both request callbacks report back through the static
 * onResetResponse and onResetFailure methods here. Back presses are answered through
 * hasBackFragments and popBackFragment, which treat an attached loadingView as an open inner
 * screen.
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
import com.calvitec.calvitec.controllers.Region;

import animation.AnimationHelper;
import app.helpers.ChallengeLauncher;
import app.ui.ActionFragment;
import app.ui.widgets.CountryPickerView;
import app.listeners.BackHandlingFragment;
import network.ApiError;

import org.json.JSONObject;

/**
 * Prompt for the user to reset the password.
 */

public class ForgotPasswordFragment extends ActionFragment implements BackHandlingFragment {
    public RelativeLayout rootLayout;
    public EditText emailField;
    public TextView countryLabel;
    public ImageView countryFlag;

    public Button resetButton;
    /**
     * Non-null and attached only between ClickHandler action 3 and popBackFragment.
     */
    public CountryPickerView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Inflate the layout for this fragment */
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_forgot_password, container, false);

        /** Setup all of the views */
        this.emailField = (EditText) rootLayout.findViewById(R.id.email_edit_text);
        this.resetButton = (Button) rootLayout.findViewById(R.id.reset_password_button);

        /** Listeners */
        rootLayout.findViewById(R.id.navigation_back_button).setOnClickListener(new ClickHandler(this, 0));
        // The back button and the left tap area use actions 0 and 1, which close the same modal.
        rootLayout.findViewById(R.id.left_tap_area).setOnClickListener(new ClickHandler(this, 1));

        this.resetButton.setOnClickListener(new ClickHandler(this, 2));

        /** Hide the country button */
        LinearLayout countryButton = (LinearLayout) rootLayout.findViewById(R.id.country_button);
        // It still gets a listener, so making the button visible again is enough to reach action
        // 3.
        countryButton.setVisibility(View.GONE);

        countryButton.setOnClickListener(new ClickHandler(this, 3));

        /** Setup the country info */
        this.countryLabel = (TextView) rootLayout.findViewById(R.id.country_label);
        this.countryLabel.setText(Region.getCountryName(getActivity().getResources(), null));

        this.countryFlag = (ImageView) rootLayout.findViewById(R.id.country_flag);
        this.countryFlag.setImageResource(Region.getFlagResId(null));

        /********************//** Animations */
        AnimationHelper.translate(this.rootLayout, (float) this.getMainActivity().getModalView().getWidth(), 0f, 0f, 0f, 300, null);

        /********************//** Make the keyboard pop up */
        this.emailField.requestFocus();

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** Handling Back Button */
    @Override
    public void animateOut(Runnable commitRunnable) {
        // Reverses the slide-in from onCreateView, moving from x 0 to the modal view's width over
        // 300 ms. The commit runnable is passed to AnimationHelper along with the animation.
        AnimationHelper.translate(this.rootLayout, 0f, (float) this.getMainActivity().getModalView().getWidth(), 0f, 0f, 300, commitRunnable);
    }

    /********************//** Completion Handlers */
    public static void onResetResponse(ForgotPasswordFragment fragment, retrofit2.Response response) {
        // These defaults are shown when the error body is missing or not in the expected JSON
        // form. Any exception while parsing is caught and only printed.
        String errorTitle = "Error";
        String errorMessage = "Error";
        boolean success = true;
        // An unsuccessful response or a null body counts as failure. The error body is then parsed
        // as JSON with error.title and error.message.
        if (!response.isSuccessful() || response.body() == null) {
            success = false;
            try {
                // For a successful response with a null body, errorBody() is null, so this call
                // throws and the catch block keeps the defaults.
                String jsonString = response.errorBody().string();
                JSONObject jsonResponse = new JSONObject(jsonString);
                errorTitle = jsonResponse.getJSONObject("error").getString("title");
                errorMessage = jsonResponse.getJSONObject("error").getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: HTTP 200 with a body gives the success message. HTTP 400 with
        // {"error":{"title":"T","message":"M"}} shows an alert titled T with text M.
        if (success) {
            fragment.showMessage(R.string.all_set_capitalized, R.string.forgot_password_success);

        } else {
            fragment.showAlert(errorTitle, errorMessage);
        }
    }

    public static void onResetFailure(ForgotPasswordFragment fragment, ApiError error) {
        /**
         * An EOFException in the error is treated as a successful reset.
         */
        if (error != null && error.toString().contains("java.io.EOFException")) {
            fragment.showMessage(R.string.all_set_capitalized, R.string.forgot_password_success);
            return;
        }
        // Any other failure, including a null error, shows a fixed error modal built from string
        // resources.
        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.uh_oh_capitalized, R.string.forgot_password_unable_to_reset_body, null);
    }

    /********************//** Misc */
    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root layout's window token is used, so the keyboard is hidden whichever child holds
        // focus.
        View focusedView = rootLayout;
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    public boolean hasBackFragments() {
        // True only while the picker view added by action 3 is still in the layout.
        return (this.loadingView != null && this.loadingView.getParent() != null);
    }

    @Override
    public void popBackFragment() {
        this.rootLayout.removeView(this.loadingView);
        // Clearing the reference makes hasBackFragments return false and lets the next action 3
        // build a fresh view.
        this.loadingView = null;

        // Reverses the hiding done by action 3.
        this.resetButton.setVisibility(View.VISIBLE);
    }
}
