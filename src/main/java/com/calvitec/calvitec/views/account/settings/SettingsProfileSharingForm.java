/*
 * Expandable section where the user edits a review nickname and turns profile sharing on or off.
 * onAttachedToWindow finds the child views, styles the save button and the checkmark, and starts
 * collapsed. It then loads values from the session user through refreshFromUser and attaches the
 * stored toggle and save listeners. The sharing choice lives only in the checkmark's visibility:
 * the overlay tap flips it, and refreshFromUser sets it from the user. toggleExpanded expands and
 * collapses the section; the header runs only the listener given to
 * setOnToggleProfileSharingListener.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.EditTextFormField;

import app.helpers.ChallengeLauncher;

import animation.ThemeColors;

public class SettingsProfileSharingForm extends LinearLayout {

    public RelativeLayout toggleButton;
    public ImageView plusMinusImage;
    public LinearLayout togglesContainer;
    public EditTextFormField nicknameField;
    public Button saveButton;
    public View sharingToggle;
    public OnClickListener saveListener;
    public OnClickListener toggleListener;

    public SettingsProfileSharingForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        toggleButton = (RelativeLayout) findViewById(R.id.toggle_button);
        TextView emailSettingsTitle = (TextView) findViewById(R.id.email_settings_title);
        plusMinusImage = (ImageView) findViewById(R.id.plus_minus_image_view);
        togglesContainer = (LinearLayout) findViewById(R.id.toggles_container);
        nicknameField = (EditTextFormField) findViewById(R.id.nickname_field);
        saveButton = (Button) findViewById(R.id.save_button);

        saveButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));

        sharingToggle = findViewById(R.id.profile_sharing_toggle);
        ImageView checkmark = (ImageView) sharingToggle.findViewById(R.id.checkmark_image_view);
        // The checkmark drawable follows ChallengeLauncher.isCurrentMen: teal when true,
        // creamsicle otherwise.
        checkmark.setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.icon_check_circle_teal : R.drawable.icon_check_circle_creamsicle);

        togglesContainer.setVisibility(GONE);
        plusMinusImage.setImageResource(R.drawable.icon_add_green);

        this.toggleButton.setClickable(true);
        this.nicknameField.setTitle(getResources().getString(R.string.nickname_profile_sharing).toUpperCase());
        this.nicknameField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A tap on the overlay only flips the checkmark's visibility; nothing here writes the
        // choice back to the user.
        sharingToggle.findViewById(R.id.overlay_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View sharingToggleCheckmark = sharingToggle.findViewById(R.id.checkmark_image_view);
                sharingToggleCheckmark.setVisibility(sharingToggleCheckmark.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });

        TextView sharingDescription = (TextView) sharingToggle.findViewById(R.id.text);
        sharingDescription.setText(getResources().getString(R.string.share_profile_information_for_reviews_text));

        // refreshFromUser needs nicknameField and sharingToggle, which are only set above, so it
        // must not run before the first attach.
        refreshFromUser();

        // Re-applies listeners that were set before attach, when the buttons were still null.
        setOnToggleProfileSharingListener(toggleListener);
        setOnSaveListener(saveListener);
    }

    /**
     * With no session user nothing changes. A null nickname leaves the field's current text, while
     * the checkmark is set from the user's sharing flag.
     */
    public void refreshFromUser() {
        BBXUser user = UserSession.getUser();

        if (user != null) {
            if (user.getNickname() != null) {
                nicknameField.setText(user.getNickname());
            }
            View toggleCheckmark = sharingToggle.findViewById(R.id.checkmark_image_view);
            toggleCheckmark.setVisibility(user.getSharingEnabled() ? VISIBLE : GONE);
        }
    }

    /**
     * Flips the toggles container between GONE and VISIBLE and matches the icon: minus when open,
     * plus when closed.
     */
    public void toggleExpanded() {
        boolean expand = (togglesContainer.getVisibility() == GONE);
        togglesContainer.setVisibility(expand ? VISIBLE : GONE);
        plusMinusImage.setImageResource(expand ? R.drawable.icon_remove_green : R.drawable.icon_add_green);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    // === Setters/getter ===

    public void setOnToggleProfileSharingListener(OnClickListener listener) {
        // Stores the listener and hooks it to the header if the view exists. A null listener is
        // stored but leaves any listener already on the button in place.
        toggleListener = listener;
        if (toggleButton != null && listener != null) {
            toggleButton.setOnClickListener(listener);
        }
    }

    public void setOnSaveListener(OnClickListener listener) {
        // Follows the same rule as the toggle setter, for the save button.
        saveListener = listener;
        if (saveButton != null && listener != null) {
            saveButton.setOnClickListener(listener);
        }
    }
}
