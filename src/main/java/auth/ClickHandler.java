/*
 * Routes clicks from the forgot password modal and the account settings change plan link through
 * one listener, choosing the branch by the action code fixed at construction. Actions 0 and 1
 * close the forgot password modal, 2 sends a reset request for the typed username, 3 places a
 * CountryPickerView over the form, and any other code opens the change plan URL. The target is
 * cast in each branch, so the action must match the fragment type it was built with.
 */
package auth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.apis.UserApi;
import com.calvitec.calvitec.controllers.ApiFactory;

import app.account.settings.AccountSettingsFragment;
import app.maintenance.MultiTaskCallback;
import app.ui.BaseFragment;
import app.ui.widgets.CountryPickerView;

/**
 * Click handler for the forgot password screen's buttons and the change plan link.
 * The action selects which click is handled.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Set once by a constructor: 4 for AccountSettingsFragment, or the caller's value for
     * ForgotPasswordFragment. A ForgotPasswordFragment given any value outside 0 to 3 reaches the
     * default branch, and its cast fails.
     */
    public final int action;
    /**
     * Fragment the handler acts on; which type it must be depends on action.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    /** Back */
                    BaseFragment fragment = (ForgotPasswordFragment) target;
                    fragment.getMainActivity().hideModal("modal.forgot.password");
                    return;
                }
            case 1:
                {
                    /** Back */
                    BaseFragment fragment = (ForgotPasswordFragment) target;
                    fragment.getMainActivity().hideModal("modal.forgot.password");
                    return;
                }
            case 2:
                {
                    ForgotPasswordFragment fragment = (ForgotPasswordFragment) target;
                    System.out.println("okhttp kkkkk reset start:...");
                    /** Hide the keyboard */
                    fragment.hideKeyboard();

                    /** Reset the password */
                    String username = fragment.emailField.getText().toString().trim();
                    // The username is trimmed first, so a blank or whitespace-only field counts as
                    // empty and shows a message instead of calling the API. Example: "  " trims to
                    // length 0.
                    if (username.length() > 0) {
                        UserApi userApi = ApiFactory.createUserApi();

                        // The loading UI and callback must match the host activity, because each
                        // callback dismisses the loading modal through that activity. If getActivity() is
                        // neither type, no request is sent.
                        if (fragment.getActivity() instanceof NavigationActivity) {
                            fragment.getNavigationActivity().showScreenLoading(fragment.getResources().getString(R.string.reset_password_loading_subtitle));
                            userApi.resetPassword(username).enqueue(new ForgotPasswordCallback(fragment));
                        } else if (fragment.getActivity() instanceof LoginActivity) {
                            fragment.getLoginActivity().showFullScreenLoading(fragment.getResources().getString(R.string.reset_password_loading_subtitle));
                            userApi.resetPassword(username).enqueue(new ForgotPasswordLoginCallback(fragment));
                        }
                    } else {
                        fragment.showMessage(R.string.forgot_password_no_username_title, R.string.forgot_password_no_username_body);
                    }
                    return;
                }
            case 3:
                {
                    ForgotPasswordFragment fragment = (ForgotPasswordFragment) target;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Stored on the fragment so hasBackFragments sees the picker as shown and
                    // popBackFragment can remove it again.
                    fragment.loadingView = new CountryPickerView(view.getContext());
                    fragment.loadingView.setLayoutParams(layoutParams);
                    fragment.loadingView.setSelectionRunnable(new MultiTaskCallback(fragment));

                    RelativeLayout rootLayout = fragment.rootLayout;
                    // An index equal to the child count appends the picker last, so it draws above
                    // the existing children, centered by its layout rule.
                    rootLayout.addView(fragment.loadingView, rootLayout.getChildCount());

                    // Hidden while the picker is up; popBackFragment makes it visible again.
                    fragment.resetButton.setVisibility(View.GONE);
                    fragment.hideKeyboard();
                    return;
                }
            default:
                {
                    /** Open the change plan page */
                    Fragment fragment = (AccountSettingsFragment) target;
                    // ACTION_VIEW with the parsed URL lets the system choose an activity that
                    // handles it.
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(fragment.getString(R.string.change_plan_url))));
                    return;
                }
        }
    }

    /**
     * Used by the account settings screen; action 4 falls to the default branch.
     */
    public ClickHandler(AccountSettingsFragment fragment) {
        action = 4;
        target = fragment;
    }

    public ClickHandler(ForgotPasswordFragment fragment, int action) {
        this.action = action;
        target = fragment;
    }
}
