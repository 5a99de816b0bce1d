package app.ui.widgets;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Watches one field and, once its text has changed, acts on another view.
 */
public abstract class AfterTextWatcher<V extends View> implements TextWatcher {

  protected final EditText field;
  protected final V target;

  protected AfterTextWatcher(EditText field, V target) {
    this.field = field;
    this.target = target;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
