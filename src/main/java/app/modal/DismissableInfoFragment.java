/*
 * Builds an info modal with an accent-colored header, a title, a dismiss button and one TextView
 * per StyledString, each styled from its color, size and type. Callers set titleText, dismissText
 * and styledStrings before the view is created. A null title becomes empty, and a null dismiss
 * text becomes "DISMISS". The dialog slides up from the bottom of the main container while the
 * backdrop fades in; animateOut plays the reverse and runs its callback when the slide ends.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.ui.ActionFragment;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.general.StyledString;

import java.util.ArrayList;

/**
 * A modal fragment showing a title and a list of styled info texts, with a dismiss button.
 */
public class DismissableInfoFragment extends ActionFragment {
  /**
   * Assigned in onCreateView. animateOut animates both, so they must be set before it runs.
   */
  public View dialogView;
  public View alphaView;

  /**
   * Read only in onCreateView, so a change made after the view exists is not shown.
   */
  public String titleText;
  public String dismissText;
  public ArrayList<StyledString> styledStrings;

  @Override
  public void animateOut(Runnable onAnimationEnd) {
    AnimationHelper.translate(dialogView, (float) 0, (float) 0, (float) 0, (float) getNavigationActivity().mainContainer.getHeight(), 300, onAnimationEnd);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final RelativeLayout view =
        (RelativeLayout) inflater.inflate(R.layout.modal_fragment_dismissable_info, container, false);

    TextView textView = (TextView)view.findViewById(R.id.title_text_view);
    textView.setText(titleText != null ? titleText : "");

    Button button = (Button) view.findViewById(R.id.dismiss_button);
    button.setText(dismissText != null ? dismissText : "DISMISS");

    view.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
        @Override
      public void onClick(View v) {
        getMainActivity().hideModal("modal.dimissable.info");
      }
    });

    view.findViewById(R.id.header_banner_view).setBackgroundColor(ThemeColors.getAccentColor());

    LinearLayout textContainer = (LinearLayout) view.findViewById(R.id.text_container);
    // A null string list, or a layout without the container, leaves the body empty.
    if (styledStrings != null && textContainer != null) {
      for (StyledString str : styledStrings) {
        TextView messageTextView = new TextView(getContext());
        messageTextView.setText(str.getString());
        messageTextView.setTextColor(str.getColor());
        messageTextView.setTextSize(str.getTextSize());
        messageTextView.setTypeface(FormatUtils.getTypeface(str.getType()));
        // Margins are set after addView because only then does the view hold
        // LinearLayout.LayoutParams; before that getLayoutParams returns null. The 24 dp bottom
        // gap becomes 48 px at density 2.
        textContainer.addView(messageTextView);
        ((LinearLayout.LayoutParams) messageTextView.getLayoutParams())
            .setMargins(0,0,0, (int)(24 * getResources().getDisplayMetrics().density));
      }
    }

    dialogView = view.findViewById(R.id.dialog);
    // Uses the same slide distance as animateOut, from the container height to 0 over 300 ms,
    // while the backdrop goes from 0 to 0.4 alpha in 200 ms.
    AnimationHelper.translate(dialogView, (float) 0, (float) 0, (float) getNavigationActivity().mainContainer.getHeight(), (float) 0, 300, null);

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);
    return view;
  }
}
