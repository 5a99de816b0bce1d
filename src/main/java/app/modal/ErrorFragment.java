/*
 * Shows a transient error as a scaled-in dialog over a dimmed backdrop, with a title, a message
 * and a dismiss button. create sets the title and message. onCreateView fills the views and falls
 * back to a string resource for the button label. When both texts are null, the modal closes
 * itself. The dismiss button closes the modal through the activity's hideModal.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import animation.AnimationHelper;
import app.ui.ActionFragment;
import com.calvitec.calvitec.R;

/**
 * Alerts the user of some transient error.  It has an optional error message, and a dismiss button.
 * <br/><br/>
 * Use {@link #create(String, String)} to instantiate.
 */
public class ErrorFragment extends ActionFragment {
  public View dialogView, alphaView;
  public String titleText, messageText, dismissText;

  /**
   * dismissText is left null here, so onCreateView uses the dismiss_all_caps string.
   */
  public static ErrorFragment create(String title, String message) {
    ErrorFragment errorFragment = new ErrorFragment();
    errorFragment.titleText = title;
    errorFragment.messageText = message;
    return errorFragment;
  }

  @Override
  public void animateOut(Runnable onAnimationEnd) {
    // Shrinks the dialog to zero scale in 150 ms and fades the backdrop out in 100 ms, about half
    // the entry timings.
    AnimationHelper.scaleAnimate(dialogView, 1f, 0f, 1f, 0f, 150, onAnimationEnd);
    AnimationHelper.fadeAnimate(alphaView, 100, 0.4f, 0f, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    RelativeLayout view =
        (RelativeLayout) inflater.inflate(R.layout.modal_fragment_error, container, false);


    // With nothing to show, the modal asks to be hidden and returns the bare layout without
    // storing the dialog or backdrop views.
    if (titleText == null && messageText == null) {
      getMainActivity().hideModal("modal.error");
      return view;
    }

    TextView titleTextView = (TextView)view.findViewById(R.id.title_text);
    titleTextView.setText(titleText);

    TextView messageTextView = (TextView)view.findViewById(R.id.message_text);
    messageTextView.setText(messageText);
    Button dismissButton = (Button)view.findViewById(R.id.dismiss_button);
    if (dismissText == null) {
      dismissText = getResources().getString(R.string.dismiss_all_caps);
    }
    dismissButton.setText(dismissText);

    dismissButton.setOnClickListener(new View.OnClickListener() {
        @Override
      public void onClick(View v) {
        getMainActivity().hideModal("modal.error");
      }
    });

    dialogView = view.findViewById(R.id.dialog);
    // Entry scales the dialog in over 300 ms while the backdrop fades to 0.4 alpha in 150 ms.
    AnimationHelper.scaleIn(dialogView, 300, null);

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 150, 0f, 0.4f, null);
    return view;
  }
}
