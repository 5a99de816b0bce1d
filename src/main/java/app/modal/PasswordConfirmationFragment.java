/*
 * Shows a password-confirmation dialog that scales in over a dimmed backdrop, with a masked
 * password field and cancel and accept buttons. Cancel always dismisses the modal. Accept gets a
 * click handler only if cancelListener was set before onCreateView runs.
 */
package app.modal;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ActionFragment;
import animation.AnimationHelper;
import animation.ThemeColors;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.views.EditTextFormField;

public class PasswordConfirmationFragment
        extends ActionFragment
{
    public EditTextFormField passwordField;

    public View alphaView;
    public View dialog;
    public View.OnClickListener cancelListener;
    public View acceptButton;

    /**
     * Shrinks the dialog from full size to zero on both axes in 150 ms and reports to callback,
     * while the backdrop fades from 0.4 to 0 in 100 ms.
     */
    @Override
    public void animateOut(Runnable callback)
     {
        AnimationHelper.scaleAnimate(this.dialog, Float.valueOf(1.0f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float
                .valueOf(0.0f), 150, callback);
        AnimationHelper.fadeAnimate(this.alphaView, 100, 0.4f, 0.0f, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_password_confirmation,
                container, false);

        view.findViewById(com.facebook.R.id.cancel_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
             {
                PasswordConfirmationFragment.this.getNavigationActivity().dismissModal("modal.password.confirmation");
            }
        });
        view.findViewById(R.id.header_banner_view).setBackgroundColor(ThemeColors.getAccentColor());
        ((TextView) view.findViewById(R.id.modal_title)).setText(getResourceString(R.string.confirm_changes).toUpperCase());
        ((TextView) view.findViewById(R.id.request_text)).setText(getResourceString(R.string.confirm_please_enter_existing_password));
        this.passwordField = (EditTextFormField) view.findViewById(R.id.confirm_password_field);
        this.passwordField.setTitle(getResourceString(R.string.password_capitalized).toUpperCase());
        // Masks typed characters; IME option 6 is EditorInfo.IME_ACTION_DONE, so the keyboard
        // shows a Done action.
        this.passwordField.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.passwordField.getEditText().setImeOptions(6);

        this.dialog = view.findViewById(R.id.dialog);
        AnimationHelper.scaleIn(this.dialog, 300, null);

        this.alphaView = view.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(this.alphaView, 150, 0.0f, 0.4f, null);

        this.acceptButton = view.findViewById(R.id.accept_button);
        this.acceptButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        ((Button) this.acceptButton).setText(getResourceString(R.string.accept_string).toUpperCase());

        // cancelListener must be assigned before the view is created, or the accept button gets no
        // listener; the handler is built with this fragment.
        if ((this.cancelListener != null) && (this.acceptButton != null))
        {
            this.acceptButton.setOnClickListener(new PasswordConfirmClickListener(this));
        }

        return view;
    }
}
