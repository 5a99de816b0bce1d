package app.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Moves the caret on to the next date field once the current one holds its two digits, so typing
 * runs forward across the date fields (the reverse of BackspaceKeyListener).
 */
public class DateTextWatcher implements TextWatcher {

  public final EditText currentField;
  public final EditText nextField;

  public DateTextWatcher(DateEntryView inst, EditText currentEditText, EditText nextEditText) {
    this.currentField = currentEditText;
    this.nextField = nextEditText;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (s.length() >= 2 && currentField.hasFocus()) {
      nextField.requestFocus();
      nextField.setSelection(nextField.getText().toString().length());
    }
  }
}
