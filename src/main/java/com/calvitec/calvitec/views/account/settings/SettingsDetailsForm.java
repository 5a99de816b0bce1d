/*
 * Account-details panel that switches between a read-only summary of the session user's name and
 * email and an edit form, and turns the form's input into a map of changed fields. Child views are
 * looked up only in onAttachedToWindow, so the view fields stay null until the view is attached,
 * and listeners set earlier are stored and bound then. toggleEditForm swaps the two panes and
 * reloads values from UserSession. getFormChanges checks the password pair and the email format,
 * and returns null after flagging the failing field. The confirm-password field is shown or hidden
 * from the password field's focus and content, and the password's keyboard action follows it.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.EditTextFormField;

import animation.ThemeColors;

import java.util.HashMap;

public class SettingsDetailsForm extends LinearLayout {
    public RelativeLayout passwordAndEmailLayout;

    public LinearLayout editButton;
    public BBXTextView fullNameView;
    public BBXTextView emailView;

    public LinearLayout formLayout;
    public TextView formTitleView;
    public EditTextFormField firstNameField;
    public EditTextFormField lastNameField;
    public EditTextFormField emailField;
    public EditTextFormField passwordField;
    public EditTextFormField confirmPasswordField;
    public Button saveButton;
    public Button cancelButton;

    /**
     * Kept so that listeners passed in before attach can be bound once the buttons exist.
     */
    public OnClickListener saveListener;
    public OnClickListener editListener;

    public SettingsDetailsForm(Context context, AttributeSet attrs) { super(context, attrs); }

    public void loadUserDetails() {
        BBXUser user = UserSession.getUser();
        if(user != null) {
            // Missing names become empty strings, so a user with first name "Anna" and no last
            // name shows "Anna " with a trailing space, and a user with neither shows a single
            // space.
            fullNameView.setText((user.getFirstName() == null ? "" : user.getFirstName()) + " "+ (user.getLastName() == null ? "" : user.getLastName()));
            emailView.setText(user.getEmail());

            // The edit fields get the same stored values that getFormChanges compares against, so
            // untouched fields produce no change entries.
            firstNameField.setText(user.getFirstName() == null ? "" : user.getFirstName());
            lastNameField.setText(user.getLastName() == null ? "" : user.getLastName());
            emailField.setText(user.getEmail() != null ? user.getEmail() : "");
        }
        else {
            // With no session user only the summary gets placeholders; the edit fields keep
            // whatever text they already held.
            fullNameView.setText("Name");
            emailView.setText("Email");
        }
    }

    public void toggleEditForm() {
        // Each pane flips from its own current state; because attach starts them in opposite
        // states, exactly one of them is visible at a time.
        passwordAndEmailLayout.setVisibility(passwordAndEmailLayout.getVisibility() == GONE ? VISIBLE : GONE);
        formLayout.setVisibility(formLayout.getVisibility() == GONE ? VISIBLE : GONE);
        // On closing, the password pair is wiped so a half-typed password does not reappear the
        // next time the form opens.
        if (formLayout.getVisibility() == GONE){
            passwordField.setText("");
            confirmPasswordField.setText("");
            setConfirmPasswordFieldVisibility(GONE);
        } else if ((passwordField == null) || (passwordField.getText() == null) || (passwordField.getText().length() ==0)) {
            setConfirmPasswordFieldVisibility(GONE);
        }
        // Runs on both open and close, resetting the name and email fields to the stored values
        // and so discarding unsaved edits.
        loadUserDetails();
    }

    /**
     * Returns null as soon as one check fails; otherwise it returns a map that is empty when
     * nothing changed. The password is checked first, so a password error stops before the name
     * and email checks run.
     */
    public HashMap<String, String> getFormChanges() {
        HashMap<String, String> changedFields = new HashMap<String, String>();
        if(passwordField.getText() != null && passwordField.getText().length() > 0) {
            // For example "abc12" has length 5 and is rejected, while "abc123" goes on to the
            // confirm check, which needs an exact, case-sensitive match.
            if (passwordField.getText().length() < 6) {
                passwordField.setErrorMessage(getResources().getString(R.string.minimum_password_length).toUpperCase());
                return null;
            } else if (confirmPasswordField.getText() == null || !(confirmPasswordField.getText().equals(passwordField.getText()))) {
                passwordField.setErrorMessage(getResources().getString(R.string.passwords_do_not_match).toUpperCase());
                return null;
            } else {
                changedFields.put("password", passwordField.getText());
            }
        }
        // Without a session user only the password can be reported, because there are no stored
        // values to compare the other fields with.
        BBXUser user = UserSession.getUser();
        if (user != null) {
            // The comparison is case-sensitive, and a missing stored name counts as "", so editing
            // "anna" to "Anna" is reported as a change.
            if (firstNameField.getText() != null && !firstNameField.getText().equals(user.getFirstName() == null ? "" : user.getFirstName())) {
                changedFields.put("first_name", firstNameField.getText());
            }
            if (lastNameField.getText() != null && !lastNameField.getText().equals(user.getLastName() == null ? "" : user.getLastName())) {
                changedFields.put("last_name", lastNameField.getText());
            }
            // Unlike the names, the email is compared ignoring case, so changing only the letter
            // case of the stored email is not a change and skips the format check.
            if (emailField.getText() != null && !emailField.getText().equalsIgnoreCase(user.getEmail())) {
                if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()){
                    emailField.showInvalidError();
                    return null;
                }
                changedFields.put("email", emailField.getText());
            }
        }
        return changedFields;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every child lookup happens here, so the public view fields are null until the view is
        // attached.
        passwordAndEmailLayout = (RelativeLayout) this.findViewById(R.id.password_and_email_item);

        editButton = (LinearLayout) this.findViewById(R.id.edit_button);
        fullNameView = (BBXTextView) this.findViewById(R.id.full_name_text_view);
        emailView = (BBXTextView) this.findViewById(R.id.email_text_view);

        formLayout = (LinearLayout) this.findViewById(R.id.form);
        formTitleView = (TextView) this.findViewById(R.id.edit_details_form_title);

        firstNameField = (EditTextFormField) this.findViewById(R.id.first_name_field);
        lastNameField = (EditTextFormField) this.findViewById(R.id.last_name_field);
        emailField = (EditTextFormField) this.findViewById(R.id.email_field);
        // The email field is hidden from the start and is also left out of the focus chain below.
        emailField.setVisibility(View.GONE);
        passwordField = (EditTextFormField) this.findViewById(R.id.password_field);
        confirmPasswordField = (EditTextFormField) this.findViewById(R.id.confirm_password_field);

        cancelButton = (Button) this.findViewById(R.id.cancel_button);
        saveButton = (Button) this.findViewById(R.id.save_button);

        saveButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));

        // The next-field order is first name, then last name, then password, then confirm
        // password.
        firstNameField.setNextFocusable(lastNameField);
        lastNameField.setNextFocusable(passwordField);
        passwordField.setNextFocusable(confirmPasswordField);
        // Turn on "Done" action as soon as confirm password field is visible
        passwordField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmPasswordField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        passwordField.setHint("******");

        // Skipped when rendered in the layout editor
        if(!isInEditMode()) {
            firstNameField.setTitle(getResources().getString(R.string.first_name_capitalized).toUpperCase());
            lastNameField.setTitle(getResources().getString(R.string.last_name_capitalized).toUpperCase());
            emailField.setTitle(getResources().getString(R.string.email_capitalized).toUpperCase());
            passwordField.setTitle(getResources().getString(R.string.password_capitalized).toUpperCase());
            confirmPasswordField.setTitle(getResources().getString(R.string.confirm_password).toUpperCase());
            passwordField.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordField.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
            // set listeners for auto hide/show of password fields
            passwordField.focusChangeListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setConfirmPasswordFieldVisibility(VISIBLE);
                    } else if (!hasFocus) {
                        if ((passwordField.getText() == null) || (passwordField.getText().length() == 0)){
                            setConfirmPasswordFieldVisibility(GONE);
                        }
                    }
                }
            };

            loadUserDetails();
            formTitleView.setText(getResources().getString(R.string.edit_details).toUpperCase());

            passwordAndEmailLayout.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.GONE);

            editButton.setClickable(true);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleEditForm();
                }
            });
            // Re-applies listeners that were stored before attach, when the setters could not bind
            // them because the buttons were still null.
            setOnSaveListener(saveListener);
            setOnEditListener(editListener);
        }
    }

    /**
     * Keeps the password field's keyboard action in step with the confirm field: Next while it is
     * shown, Done while it is hidden.
     */
    public void setConfirmPasswordFieldVisibility(int visibility){
        // Any value other than VISIBLE, including INVISIBLE, gives the password field the Done
        // action.
        confirmPasswordField.setVisibility(visibility);
        if (visibility == VISIBLE) {
            passwordField.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            passwordField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    public void setOnEditListener(OnClickListener listener) {
        editListener = listener;
        // A null listener is only stored; a listener already on the button stays in place.
        if(editListener != null && editButton != null) {
            editButton.setOnClickListener(editListener);
        }
    }

    public void setOnSaveListener(OnClickListener listener) {
        saveListener = listener;
        if(saveListener != null && saveButton != null) {
            saveButton.setOnClickListener(saveListener);
        }
    }
}
