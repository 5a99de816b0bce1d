/*
 * On click, closes the confirmation modal first and then has the opt-in/opt-out fragment save its
 * choices.
 */
package app.cylevan;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    private final OptInOptOutFragment fragment;

    public ConfirmClickListener(OptInOptOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getNavigationActivity().hideModal("modal.default.confirm");

        fragment.saveChoices();
    }
}
