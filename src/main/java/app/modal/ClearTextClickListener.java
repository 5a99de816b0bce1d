/*
 * When tapped, empties the search field and hides the clear container (8 is View.GONE).
 */
package app.modal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import checkout.TextLengthUtil;

public class ClearTextClickListener implements View.OnClickListener {
    public final EditText searchField;
    public final ViewGroup clearContainer;

    public ClearTextClickListener(AddToListFragment fragment, EditText searchField, ViewGroup clearContainer) {
        this.searchField = searchField;
        this.clearContainer = clearContainer;
    }

    @Override
    public void onClick(View v) {
        // A field that is already empty is left alone, and the container's visibility does not
        // change.
        if (TextLengthUtil.getTextLength(this.searchField) > 0) {
            this.searchField.setText("");
            this.clearContainer.setVisibility(8);
        }
    }
}
