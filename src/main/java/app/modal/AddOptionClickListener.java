package app.modal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import checkout.TextLengthUtil;

/**
 * Watches the new list name field and shows its clear button container only while there is text.
 */
public class AddOptionClickListener implements TextWatcher {
    public final EditText nameField;
    public final ViewGroup clearContainer;

    public AddOptionClickListener(AddToListFragment fragment, EditText nameField, ViewGroup clearContainer) {
        this.nameField = nameField;
        this.clearContainer = clearContainer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.clearContainer.setVisibility(TextLengthUtil.getTextLength(this.nameField) > 0 ? View.VISIBLE : View.GONE);
    }
}
