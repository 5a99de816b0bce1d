/*
 * Accept-button handler for a PasswordConfirmationFragment. With no password text it shows the
 * field's required error and stops. Otherwise it calls the fragment's cancelListener with the
 * accept button, or hides modal.password.confirmation when that listener is null.
 */
package app.modal;

import android.view.View;

public class PasswordConfirmClickListener implements View.OnClickListener {

  private final PasswordConfirmationFragment dialog;

  public PasswordConfirmClickListener(PasswordConfirmationFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (dialog.passwordField == null || dialog.passwordField.getText() == null) {
      dialog.passwordField.showRequiredError();
      return;
    }
    if (dialog.cancelListener != null) {
      dialog.cancelListener.onClick(dialog.acceptButton);
    } else {
      dialog.getNavigationActivity().hideModal("modal.password.confirmation");
    }
  }

}
