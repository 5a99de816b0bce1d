/*
 * Click handler that passes a tap on to its BoxDetailFragment's openTracking method.
 */
package app.cylevan;

import android.view.View;

public class TrackDeliveryClickListener implements View.OnClickListener {
    public final BoxDetailFragment fragment;

    public TrackDeliveryClickListener(final BoxDetailFragment parent) {
        super();
        this.fragment = parent;
    }

    @Override
    public void onClick(final View view) {
        this.fragment.openTracking();
    }
}
