/*
 * Handles the reply to a box load for a BoxDetailFragment. A non-null result replaces the
 * fragment's box. If that box is openable and the root view exists, an open-box panel is inflated,
 * tinted with the accent color, wired to the tracking and reveal listeners and added to the root
 * view. Success and failure both mark the box as loaded and refresh the UI, so a failed request
 * still ends the loading state.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.view.View;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.boxes.BBXBox;

import animation.ThemeColors;

public class BoxLoadCallback2 extends ApiCallback {
    public final BoxDetailFragment fragment;

    public BoxLoadCallback2(final BoxDetailFragment theFragment) {
        super();
        this.fragment = theFragment;
    }

    @Override
    public void success(final Object t, final retrofit2.Response response) {
        BBXBox b = (BBXBox) t;
        // A null result keeps any box the fragment already held, so the openable check below still
        // runs on that earlier box.
        if (b != null) {
            this.fragment.box = b;
        }
        if (this.fragment.box != null) {
            if (this.fragment.box.getIsOpenable() && this.fragment.rootView != null) {
                final View v = RelativeLayout.inflate(this.fragment.rootView.getContext(), R.layout.view_open_box, null);
                View header = v.findViewById(R.id.header_banner_view);
                header.setBackgroundColor(ThemeColors.getAccentColor());
                v.findViewById(R.id.track_delivery_button).setOnClickListener(new TrackDeliveryClickListener(this.fragment));
                // The reveal listener receives the panel itself so that it can remove the panel
                // from the root view once its server call returns.
                v.findViewById(R.id.reveal_samples_button).setOnClickListener(new RevealSamplesClickListener(this.fragment, v));
                this.fragment.rootView.addView(v);
            }
        }
        this.fragment.boxLoaded = true;
        BoxDetailFragment.refreshUi(this.fragment);
    }

    @Override
    public void failure(final ApiError e) {
        this.fragment.boxLoaded = true;
        BoxDetailFragment.refreshUi(this.fragment);
    }
}
