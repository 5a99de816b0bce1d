/*
 * Slide-up confirmation modal. Cancel always hides it under the modal.default.confirm tag, while
 * submit only forwards to the listener given to create, passing the submit button. The four texts
 * are picked per index by separate nested conditionals, so adding a type means editing all four
 * chains.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.views.BBXTextView;

import animation.AnimationHelper;
import app.ui.ActionFragment;

/**
 * Confirmation modal whose button, header and body texts are all chosen from EnumHelpers.ordinalIndex(type); submit
 * runs the caller's listener.
 */
public class ConfirmDialog extends ActionFragment {

  private View.OnClickListener submitListener;
  private Button cancelButton;
  private Button submitButton;

  private View dialogView;
  private View alphaView;

  /**
   * Raw value passed to EnumHelpers.ordinalIndex before each text lookup; only create sets it.
   */
  private int type;

  /**
   * A null listener leaves the submit button doing nothing when clicked.
   */
  public static ConfirmDialog create(int type, View.OnClickListener listener) {
    ConfirmDialog dialog = new ConfirmDialog();
    dialog.type = type;
    dialog.submitListener = listener;

    return dialog;
  }

  /**
   * Mirrors the entry animation. The dialog translates down by the container height in 300 ms and
   * carries the end action, while the backdrop fades from 0.4 to 0 in 200 ms.
   */
  @Override
  public void animateOut(Runnable onAnimationEndAction) {
    AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(),
        300, onAnimationEndAction);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4F, 0.0F, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_confirm, container, false);

    dialogView = view.findViewById(R.id.dialog);
    // Starts offset by the container height; animateOut moves it back to that offset.
    AnimationHelper.translate(dialogView, 0f, 0f,
        (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null); // slide up

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.0F, 0.4F, null); // fade in

    // Cancel label by index: 0 gives GO BACK TO SAVE, 1 to 3 give GO BACK, 4 gives CANCEL, and any
    // other index leaves the label empty.
    cancelButton = view.findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.default.confirm");
      }
    });
    // Button and text labels depend on the dialog type's index
    cancelButton.setText(
        androidx.room.EnumHelpers.ordinalIndex(type) != 0 ? (
            androidx.room.EnumHelpers.ordinalIndex(type) != 1 &&
            androidx.room.EnumHelpers.ordinalIndex(type) != 3 &&
            androidx.room.EnumHelpers.ordinalIndex(type) != 2 ? (
                androidx.room.EnumHelpers.ordinalIndex(type) != 4 ? "" :
                    "CANCEL") :
            "GO BACK") :
            "GO BACK TO SAVE");


    submitButton = view.findViewById(R.id.submit_button);
    // Submit does not hide the modal itself; closing it is left to the listener.
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (submitListener != null) {
          submitListener.onClick(submitButton);
        }
      }
    });
    // Submit label by index: 0 gives EXIT, 1 to 3 give CONFIRM CHOICE, 4 gives CONFIRM, and other
    // indices leave it empty.
    submitButton.setText(
        androidx.room.EnumHelpers.ordinalIndex(type) != 0 ? (
            androidx.room.EnumHelpers.ordinalIndex(type) != 1 &&
            androidx.room.EnumHelpers.ordinalIndex(type) != 3 &&
            androidx.room.EnumHelpers.ordinalIndex(type) != 2 ? (
                androidx.room.EnumHelpers.ordinalIndex(type) != 4 ? "" :
                    "CONFIRM") :
            "CONFIRM CHOICE") :
            "EXIT");

    BBXTextView headerTextView = view.findViewById(R.id.header_text_view);
    // Header by index: 0 gives PICK ONE, SKIP ONE; 1 and 2 give WAIT A MOMENT; 3 gives
    // PERSONALIZED BOX; 4 gives PLEASE CONFIRM; other indices leave it empty.
    headerTextView.setText(
        androidx.room.EnumHelpers.ordinalIndex(type) != 0 ?
            ( androidx.room.EnumHelpers.ordinalIndex(type) != 1 &&
              androidx.room.EnumHelpers.ordinalIndex(type) != 2 ?
            ( androidx.room.EnumHelpers.ordinalIndex(type) != 3 ?
                androidx.room.EnumHelpers.ordinalIndex(type) != 4 ? "" :
                    "PLEASE CONFIRM" :
                    "PERSONALIZED BOX") :
                    "WAIT A MOMENT") :
                    "PICK ONE, SKIP ONE");

    BBXTextView contentTextView = view.findViewById(R.id.content_text_view);
    // Body by index: 0 warns that leaving drops unsaved selections; 1 covers a skip chosen without
    // an include; 2 covers an include without a skip; 3 covers resetting customization choices; 4
    // covers swapping for points. Other indices leave it empty.
    contentTextView.setText(
        androidx.room.EnumHelpers.ordinalIndex(type) != 0 ?
        (androidx.room.EnumHelpers.ordinalIndex(type) != 1 ?
        (androidx.room.EnumHelpers.ordinalIndex(type) != 2 ?
        (androidx.room.EnumHelpers.ordinalIndex(type) != 3 ?
        androidx.room.EnumHelpers.ordinalIndex(type) != 4 ? "" :
            "By swapping for Glowcrate Points you will not receive a Glowcrate next month. " +
                "If you've added products to ship with your box, they will be removed from " +
                "your account.\n\n" +
                "Your Points will be available on the 1st of the month." :
            "Selecting this option will remove any existing customization choices you have made. " +
                "Would you like us to surprise you with 5 personalized samples?") :
            "You’ve picked a product to receive in your next box, but not one to skip.\n\n" +
                "(If you want to, go back to the previous screen so you can do both!)") :
            "You’ve picked a product to skip from your next box, but not one to include.\n\n" +
            "(If you want to, go back to the previous screen so you can do both!)") :
        "By leaving this page, your current selections aren’t saved and won’t be applied to" +
            " your next box.");

    return view;
  }
}
