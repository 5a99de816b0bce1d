package app.ui.widgets;

import android.text.Editable;
import android.widget.EditText;

/**
 * Moves the caret on to the next date field once the current one holds its two digits, so typing
 * runs forward across the date fields (the reverse of BackspaceKeyListener).
 */
public class DateTextWatcher extends AfterTextWatcher<EditText> {

  public DateTextWatcher(DateEntryView inst, EditText currentEditText, EditText nextEditText) {
    super(currentEditText, nextEditText);
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (s.length() >= 2 && field.hasFocus()) {
      target.requestFocus();
      target.setSelection(target.getText().toString().length());
    }
  }
}
