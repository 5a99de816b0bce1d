/*
 * Handles the done button on the review thank-you card by notifying the fragment's dismiss
 * listener and then handing off to the activity's back handling.
 */
package app.shop;

import android.view.View;

// The user tried to close the dialog. Dismiss immediately.
public class CloseClickListener2 implements View.OnClickListener {
    public final ReviewFragment fragment;

    public CloseClickListener2(ReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.dismissListener != null) {
            fragment.dismissListener.update();
            // Cleared so repeated taps notify only once.
            fragment.dismissListener = null;
        }
        fragment.getActivity().onBackPressed();
    }
}
