/*
 * Shows a one-button prompt with a title, an optional text field and a button labelled
 * buttonLabel. The caller sets title, buttonLabel, hasInput and listener before showing it. The
 * button reports to the listener: with input it calls onInputConfirmed with code 0 and the typed
 * text, otherwise onCancelled with code 0. Its handler does not hide the modal itself. The dialog
 * scales in over 300 ms while the backdrop fades to 0.4 alpha over 150 ms, and animateOut reverses
 * both.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import animation.AnimationHelper;
import app.listeners.PromptListener;
import app.maintenance.MaintenanceActivity;
import app.ui.ActionFragment;

public class PromptFragment extends ActionFragment {
    public PromptListener listener;
    public String title;
    public String buttonLabel;
    public boolean hasInput = false;
    public EditText inputField;
    public View dialogView;
    public View alphaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layoutView = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_prompt_one, container, false);
        // Without a title, the modal's tag is sent to hideModal and the empty layout is returned.
        // The host must be a MaintenanceActivity.
        if (this.title == null) {
            ((MaintenanceActivity) getActivity()).hideModal("modal.prompt");
            return layoutView;
        }
        ((TextView) layoutView.findViewById(R.id.title_text)).setText(this.title);
        ((TextView) layoutView.findViewById(R.id.message_text)).setText((CharSequence) null);
        this.inputField = (EditText) layoutView.findViewById(R.id.inputView);
        if (this.hasInput && this.inputField != null) {
            // 0 is View.VISIBLE; without hasInput the field keeps the visibility set in the
            // layout.
            this.inputField.setVisibility(0);
        }
        Button noButton = (Button) layoutView.findViewById(R.id.no_button);
        noButton.setText(this.buttonLabel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PromptFragment.this.hasInput) {
                    PromptFragment.this.listener.onInputConfirmed(0, PromptFragment.this.inputField.getText().toString());
                } else {
                    PromptFragment.this.listener.onCancelled(0);
                }
            }
        });
        this.dialogView = layoutView.findViewById(R.id.dialog);
        AnimationHelper.scaleIn(this.dialogView, 300, null);
        this.alphaView = layoutView.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(this.alphaView, 150, Float.valueOf(0.0f), Float.valueOf(0.4f), null);
        return layoutView;
    }

    @Override
    public void animateOut(Runnable onAnimationsFinish) {
        // The dialog shrinks to zero over 150 ms and then runs onAnimationsFinish; the backdrop
        // fades out over 100 ms with no callback.
        AnimationHelper.scaleAnimate(this.dialogView, Float.valueOf(1.0f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.0f), 150, onAnimationsFinish);
        AnimationHelper.fadeAnimate(this.alphaView, 100, Float.valueOf(0.4f), Float.valueOf(0.0f), null);
    }
}
