/*
 * Saves edits from the account details form behind a password check. A tap reads the form's
 * changes; if there are any, a confirmation dialog is shown. The listener stored in the dialog's
 * cancelListener adds the typed password, sends the changes through the user API, copies them into
 * the session user on success, and then closes the loading modal and the edit form. With no
 * changes, it only toggles the edit form.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;

import java.util.HashMap;

import app.api.EventTracker;
import app.modal.PasswordConfirmClickListener;
import app.modal.PasswordConfirmationFragment;

public class SavePasswordClickListener implements View.OnClickListener {
    public final AccountSettingsFragment screen;

    public SavePasswordClickListener(AccountSettingsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        final HashMap<String, String> formChanges = screen
                .detailsForm.getFormChanges();

        // An empty map skips the dialog and falls through to the else branch, and a null map does
        // nothing at all.
        if (formChanges != null && formChanges.size() > 0) {
            final PasswordConfirmationFragment dialog = new PasswordConfirmationFragment();
            dialog.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the dialog has no password field yet, current_password is sent as null
                    // rather than the step being skipped.
                    String passwordWas = dialog.passwordField != null ? dialog.passwordField
                            .getText() : null;
                    // The password is added to the same map the form returned, so the API request
                    // carries both the edits and the confirmation.
                    formChanges.put("current_password", passwordWas);
                    // The password modal is dismissed before the loading modal is shown, so only
                    // one of them is on screen while the request runs.
                    screen.getNavigationActivity().dismissModal("modal.password.confirmation");
                    screen.getNavigationActivity().showScreenLoading(
                            screen.getResources()
                                    .getString(R.string.default_loading));

                    ApiFactory.createUserApi().update(formChanges).enqueue(new ApiCallback<Object>() {
                        @Override
                        public void failure(ApiError error) {
                            // On failure the form stays in edit mode with its values, so the user
                            // can try again.
                            screen.getNavigationActivity().dismissModal("modal.screen.loading");
                            screen.showMessage(R.string.general_error_title, R.string.load_error_body);
                        }

                        @Override
                        public void success(Object o1, retrofit2.Response o_) {
                            // Only name and email are copied into the local session user; a
                            // changed password is sent to the server but not stored here.
                            BBXUser user = UserSession.getUser();

                            if(formChanges.get("first_name") != null) {
                                user.setFirstName((String) formChanges.get("first_name"));
                            }

                            if(formChanges.get("last_name") != null) {
                                user.setLastName((String) formChanges.get("last_name"));
                            }

                            if(formChanges.get("email") != null){
                                user.setEmail((String) formChanges.get("email"));
                            }

                            // The fixed key order sets the order of the string, whatever the map's
                            // order. For example, changes to email and first_name give
                            // "first_name,email".
                            if(formChanges != null && formChanges.size() != 0) {
                                String allItemsStr = "";
                                for(String key : new String[] {"first_name", "last_name", "email", "password"}) {
                                    if(formChanges.get(key) != null) {
                                        String comma = allItemsStr.length() > 0 ? "," : "";
                                        allItemsStr = allItemsStr + comma + key;
                                    }
                                }

                                if(allItemsStr == null) {
                                    allItemsStr = "None";
                                }

                                final HashMap<String, Object> props = new HashMap<>();
                                props.put("changed", allItemsStr);
                                EventTracker.trackEvent(R.string.localytics_event_account_detail_changed, "account_detail_changed", "account_settings");

                            }

                            // These steps run only on success; they close the loading modal, leave
                            // edit mode and hide the keyboard.
                            screen.getNavigationActivity().dismissModal("modal.screen.loading");
                            screen.detailsForm.toggleEditForm();
                            screen.hideKeyboard();
                        }
                    });
                }
            };

            // The accept button is wired only if the dialog already exposes it; when it is null,
            // no accept listener is set here.
            View infoButton = dialog.acceptButton;
            if (infoButton != null) {
                infoButton.setOnClickListener(new PasswordConfirmClickListener(dialog));
            }

            // The keyboard is hidden before the dialog is shown so it does not cover the password
            // prompt.
            screen.hideKeyboard();
            screen.getNavigationActivity().showFragment(dialog,
                    "modal.password.confirmation");
        } else if (formChanges != null) {
            screen.detailsForm.toggleEditForm();
        }
    }
}
