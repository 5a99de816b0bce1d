/*
 * Forwards a click on whatever view it is attached to into the box detail fragment's openTracking.
 */
package app.cylevan;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    private final BoxDetailFragment fragment;

    public ActionClickListener(BoxDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openTracking();
    }
}
