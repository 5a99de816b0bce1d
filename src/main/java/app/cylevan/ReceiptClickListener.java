/*
 * Opens tracking on the box detail fragment whenever the attached view is clicked, the same as
 * ActionClickListener.
 */
package app.cylevan;

import android.view.View;

public class ReceiptClickListener implements View.OnClickListener {
    private final BoxDetailFragment fragment;

    public ReceiptClickListener(BoxDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openTracking();
    }
}
