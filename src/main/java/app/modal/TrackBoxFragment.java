/*
 * Shows a box-tracking modal whose copy button displays trackingNumber and copies it to the
 * clipboard. Copying reveals a confirmation and enables the track button. That button closes the
 * modal and opens trackingLink in a web view. The caller sets trackingNumber and trackingLink
 * before the view is created, and both close controls hide the same "modal.track.box" tag.
 */
package app.modal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;

import app.shop.WebViewFragment;
import animation.AnimationHelper;
import app.ui.ActionFragment;

public class TrackBoxFragment extends ActionFragment {

    public View dialogView, alphaView;
    public String trackingNumber;
    public String trackingLink;
    /**
     * Kept invisible at alpha 0 until the number is copied.
     */
    public View confirmationView;
    public Button trackBoxButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_track_box, container, false);

        // Back buttons
        ImageView backButton = (ImageView) view.findViewById(com.facebook.R.id.cancel_button);
        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNavigationActivity().hideModal("modal.track.box");
            }
        });

        view.findViewById(R.id.cancel_button_helper).setClickable(true);
        view.findViewById(R.id.cancel_button_helper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNavigationActivity().hideModal("modal.track.box");
            }
        });

        // Copy button
        confirmationView = view.findViewById(R.id.confirmation_view);
        confirmationView.setAlpha(0);
        Button copyButton = (Button) view.findViewById(R.id.copy_tracking_button);
        copyButton.setText(trackingNumber);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying is the step that unlocks tracking. trackBoxButton is assigned further
                // down in onCreateView, but a click can only happen after that, so it is already
                // set here.
                view.setSelected(true);
                confirmationView.setAlpha(1);
                trackBoxButton.setEnabled(true);

                android.content.ClipboardManager clip = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds only the tracking number, under a plain-text label.
                ClipData clipData = ClipData.newPlainText("tracking number", trackingNumber);
                clip.setPrimaryClip(clipData);
            }
        });

        // Track Box button
        trackBoxButton = (Button) view.findViewById(R.id.track_box_button);
        // Disabled until the copy button has been tapped.
        trackBoxButton.setEnabled(false);
        trackBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The modal is hidden before the web view is pushed, and the toolbar title is set
                // afterwards for the new screen.
                getNavigationActivity().hideModal("modal.track.box");
                getNavigationActivity().pushPrimaryFragment(WebViewFragment.newInstance(trackingLink, ""));
                getNavigationActivity().setToolbarTitle(getResources().getString(R.string.box_tracking_capitalized));
            }
        });

        // Animate in
        dialogView = view.findViewById(R.id.dialog);
        // The dialog slides up from one container height below over 300 ms while the backdrop
        // fades to 0.4 alpha over 200 ms.
        AnimationHelper.translate(dialogView, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null);
        alphaView = view.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);

        return view;
    }

    @Override
    public void animateOut(Runnable callback) {
        // Reverses the entrance, and the caller's callback waits for the 300 ms slide rather than
        // the 200 ms fade.
        AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 300, callback);
        AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
    }
}
