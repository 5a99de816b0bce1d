package app.modal;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.widgets.AfterTextWatcher;
import checkout.TextLengthUtil;

/**
 * Watches the new list name field and shows its clear button container only while there is text.
 */
public class AddOptionClickListener extends AfterTextWatcher<ViewGroup> {

    public AddOptionClickListener(AddToListFragment fragment, EditText nameField, ViewGroup clearContainer) {
        super(nameField, clearContainer);
    }

    @Override
    public void afterTextChanged(Editable s) {
        target.setVisibility(TextLengthUtil.getTextLength(field) > 0 ? View.VISIBLE : View.GONE);
    }
}
