/*
 * Logs that the refer-a-friend modal was viewed, then opens it with the box's current image,
 * display URL and optional share text.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;

import app.modal.ReferDialogFragment;

public class ReferralClickListener implements View.OnClickListener {
    private final BoxDetailFragment fragment;

    public ReferralClickListener(BoxDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Share text is built only outside the UK and only when the box and its brands exist:
        // refer_text_box is formatted with the brands and a literal %1$s is appended, left
        // unfilled here. In every other case null is passed.
        String rafText = !Region.isUk() && fragment.box != null && fragment.box.getBrands() != null ?
                String.format(fragment.getStringSafe(R.string.refer_text_box), fragment.box.getBrands()) + "%1$s" : null;
        EventTracker.logRafModalViewed();
        // The display URL is null when there is no box.
        fragment.getNavigationActivity().showFragment(
                ReferDialogFragment.newInstance(true,
                        null,
                        fragment.boxImageView.getDrawable(),
                        fragment.box == null ? null : fragment.box.getDisplayUrl(),
                        rafText),
                "modal.raf");
    }
}
