/*
 * Moves the cursor back to the previous date field when backspace is pressed in an empty field,
 * and deletes that field's last character on the way. The DateEntryView argument is not kept.
 */
package app.ui.widgets;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import checkout.TextLengthUtil;

public class BackspaceKeyListener implements View.OnKeyListener {

  public final EditText currentField;
  public final EditText previousField;

  public BackspaceKeyListener(DateEntryView inst, EditText currentEditText,
      EditText previousEditText) {
    this.currentField = currentEditText;
    this.previousField = previousEditText;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only the key-down of DEL acts, so one press removes at most one character.
    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (TextLengthUtil.getTextLength(currentField) == 0) {
        // Delete the previous character
        if (TextLengthUtil.getTextLength(previousField) > 0) {
          previousField.setText(
              previousField.getText().toString()
              .substring(0, previousField.getText().toString().length() - 1));
        }
        previousField.requestFocus();
        previousField.setSelection(previousField.getText().toString().length());
        // Returning true consumes the key. When the current field still has text, control reaches
        // false and the field deletes its own character as usual.
        return true;
      }
    }
    return false;
  }
}
