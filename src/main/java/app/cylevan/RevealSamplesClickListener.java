/*
 * Reveals the samples of the box shown in a BoxDetailFragment by sending a box update for the
 * box's identifier through the user API. On success it removes the open-box panel it was given and
 * marks the local box as not openable and opened. On failure it only removes the panel and leaves
 * the box flags unchanged.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.controllers.ApiFactory;


public class RevealSamplesClickListener implements View.OnClickListener {
    public final BoxDetailFragment fragment;
    public final View view;

    public RevealSamplesClickListener(final BoxDetailFragment parent, final View v) {
        super();
        this.fragment = parent;
        this.view = v;
    }

    @Override
    public void onClick(final View v) {
        // With no box loaded there is no identifier to send, so the click is ignored.
        if (this.fragment.box == null) {
            return;
        }
        ApiFactory.createUserApi().updateBox("", this.fragment.box.getIdentifier()).enqueue(new ApiCallback<Object>() {
            @Override
            public void success(final Object t, final retrofit2.Response response) {
                if (RevealSamplesClickListener.this.fragment.rootView != null && RevealSamplesClickListener.this.view != null) {
                    RevealSamplesClickListener.this.fragment.rootView.removeView(RevealSamplesClickListener.this.view);
                }
                // The box is checked again here because the reply arrives later and the earlier
                // check covered only click time.
                if (RevealSamplesClickListener.this.fragment.box != null) {
                    RevealSamplesClickListener.this.fragment.box.setIsOpenable(Boolean.FALSE);
                    RevealSamplesClickListener.this.fragment.box.setIsOpened(Boolean.TRUE);
                }
            }

            @Override
            public void failure(final ApiError e) {
                if (RevealSamplesClickListener.this.fragment.rootView != null && RevealSamplesClickListener.this.view != null) {
                    RevealSamplesClickListener.this.fragment.rootView.removeView(RevealSamplesClickListener.this.view);
                }
            }
        });
    }
}
