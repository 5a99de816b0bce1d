/*
 * Closes the feedback screen, first calling and then clearing the fragment's closeListener.
 */
package app.shop;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final FeedbackFragment fragment;
    public CloseClickListener(FeedbackFragment feedbackFragment) {
       fragment = feedbackFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.closeListener != null) {
            fragment.closeListener.update();
            // Clearing the listener means it runs at most once, even if the button is tapped
            // again.
            fragment.closeListener = null;
        }
        fragment.getActivity().onBackPressed();
    }
}
