/*
 * Shows an info text in a dialog that slides up from the bottom of the main container over a
 * dimmed backdrop. Callers set infoText before the view is created; with no text, the modal
 * dismisses itself at once. The close icon and its helper view both hide the modal, and animateOut
 * slides it back down.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import animation.AnimationHelper;
import app.ui.ActionFragment;
import com.calvitec.calvitec.R;

/**
 * A modal fragment presenting the user with an info text.
 */
public class InfoFragment extends ActionFragment {

  public String infoText;
  public View dialogView, alphaView;

  @Override
  public void animateOut(Runnable onAnimationEnd) {
    AnimationHelper.translate(dialogView, (float) 0, (float) 0, (float) 0, (float) getNavigationActivity().mainContainer.getHeight(), 300, onAnimationEnd);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    RelativeLayout view =
        (RelativeLayout) inflater.inflate(R.layout.modal_fragment_info, container, false);

    // Uses dismissModal, not the hideModal used by the close buttons, and returns before any
    // dialog or backdrop view is stored.
    if (infoText == null) {
      getNavigationActivity().dismissModal("modal.info");
      return view;
    }

    ImageView cancelButton = (ImageView) view.findViewById(com.facebook.R.id.cancel_button);
    cancelButton.setClickable(true);
    cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.info");
      }
    });

    // A second, separate tap target that closes the modal the same way the icon does.
    View cancelButtonHelper = view.findViewById(R.id.cancel_button_helper);
    cancelButtonHelper.setClickable(true);
    cancelButtonHelper.setOnClickListener(new View.OnClickListener() {
        @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.info");
      }
    });

    TextView infoTextView = (TextView) view.findViewById(R.id.info_text);
    infoTextView.setText(infoText);

    dialogView = view.findViewById(R.id.dialog);
    // Starts one container height below its place and slides to 0 over 300 ms, the reverse of
    // animateOut.
    AnimationHelper.translate(dialogView, (float) 0, (float) 0, (float) getNavigationActivity().mainContainer.getHeight(), (float) 0, 300, null);

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);
    return view;
  }
}
