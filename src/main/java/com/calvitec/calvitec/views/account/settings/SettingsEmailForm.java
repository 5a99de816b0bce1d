/*
 * Collapsible section of email-preference switches for the session user. On attach it finds its
 * rows, starts collapsed with the add icon, and fills each row's label and switch from
 * UserSession. It then binds any listeners supplied earlier and sets row visibility from the app
 * config and the region. Each switch row takes its clicks on an overlay button, wrapped in a
 * ToggleOverlayClickListener that receives this form, the caller's listener and the row. Outside
 * the US a privacy-policy link is shown and the two points rows are hidden.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.Toggle;


import animation.ThemeColors;

import app.api.ConfigManager;

public class SettingsEmailForm extends LinearLayout {
    public RelativeLayout toggleButton;
    public ImageView plusMinusImage;
    public LinearLayout togglesContainer;

    //Toggles
    public View newsletterToggle;
    public View pointsUpdatesToggle;
    public View pointsExpiryToggle;

    //listeners
    public OnClickListener toggleListener;
    public OnClickListener newsletterToggleListener;
    public OnClickListener pointsBalanceToggleListener;
    public OnClickListener pointsExpiryToggleListener;

    public SettingsEmailForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports whether the view is rendered in the layout editor.
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * Expects the row to contain a text child and a Toggle child. It sets the label, the on state
     * and the accent colour, and can be called again to refresh a row.
     */
    public final void bindToggle(View view, String text, boolean value) {
        TextView toggleText = (TextView) view.findViewById(R.id.text);
        toggleText.setText(text);
        Toggle toggle = (Toggle) view.findViewById(R.id.toggle_view);
        toggle.setOn(value);
        toggle.setPrimaryColor(ThemeColors.getAccentColor());
    }

    public void loadToggleStates() {
        BBXUser user = UserSession.getUser();
        if(user != null) {
            // Does nothing until attach has found all three rows, and whenever there is no session
            // user.
            if(newsletterToggle != null && pointsUpdatesToggle != null && pointsExpiryToggle != null) {
                // get text based on region
                if (!Region.isUs()) {
                    bindToggle(newsletterToggle, getResources().getString(R.string.emailOptinPreference), user.getHasNewsletterEnabled());
                } else {
                    bindToggle(newsletterToggle, getResources().getString(R.string.manage_newsletter_subscription), user.getHasNewsletterEnabled());
                }
                bindToggle(pointsUpdatesToggle, getResources().getString(R.string.subscribe_points_balance_updates), user.getHasPointsUpdateNotificationEnabled());
                bindToggle(pointsExpiryToggle, getResources().getString(R.string.subscribe_points_expiry_updates), user.getHasPointsExpirationNotificationEnabled());
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        toggleButton = (RelativeLayout) this.findViewById(R.id.email_settings_toggle_button);
        TextView title = (TextView) this.findViewById(R.id.email_settings_title);
        plusMinusImage = (ImageView) this.findViewById(R.id.plus_minus_image_view);

        togglesContainer = (LinearLayout) this.findViewById(R.id.toggles_container);
        // Starts collapsed with the add icon; no code in this class expands the container or
        // changes the icon.
        togglesContainer.setVisibility(View.GONE);
        plusMinusImage.setImageResource(R.drawable.icon_add_green);

        toggleButton.setClickable(true);

        newsletterToggle = togglesContainer.findViewById(R.id.manage_newsletter_toggle);
        pointsUpdatesToggle = togglesContainer.findViewById(R.id.points_updates_toggle);
        pointsExpiryToggle = togglesContainer.findViewById(R.id.points_expiry_toggle);

        // Must come after the row lookups above, since it does nothing while any row is null.
        loadToggleStates();

        // Re-binds listeners passed in before attach, because the setters skip binding while their
        // target views are null.
        setNewsLetterToggleListener(newsletterToggleListener);
        setPointsBalanceToggleListener(pointsBalanceToggleListener);
        setPointsExpiryToggleListener(pointsExpiryToggleListener);
        setOnToggleListener(toggleListener);

        BBXConfig config = ConfigManager.getConfig();
        // With no config the rows keep their layout visibility. With a config, the newsletter row
        // is always shown and the points rows follow their config flags.
        if (config != null) {
            // Only show toggles that are configured to show
            newsletterToggle.setVisibility(View.VISIBLE);
            pointsUpdatesToggle.setVisibility(config.getPointsBalanceNotificationEmailSettingEnabled() ? View.VISIBLE : View.GONE);
            pointsExpiryToggle.setVisibility(config.getPointsBalanceExpiryNotificationEmailSettingEnabled() ? View.VISIBLE : View.GONE);
        }

        // Runs after the config block, so outside the US the points rows are hidden even when the
        // config enables them.
        if (!Region.isUs()){
            togglesContainer.findViewById(R.id.privacyPolicyLink).setVisibility(VISIBLE);
            togglesContainer.findViewById(R.id.privacyPolicyLink).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] privacyPolicyUrls = getResources().getStringArray(R.array.privacy_policy_url);
                    // Index 1 of the resource array is used for Spain and index 0 otherwise, so
                    // the array needs at least two entries.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Region.isSpain() ? privacyPolicyUrls[1] : privacyPolicyUrls[0]));
                    togglesContainer.getContext().startActivity(i);
                }
            });
            pointsUpdatesToggle.setVisibility(GONE);
            pointsExpiryToggle.setVisibility(GONE);
        }
    }

    public void setOnToggleListener(OnClickListener listener) {
        toggleListener = listener;
        if(toggleListener != null && toggleButton != null) {
            // A null listener is stored but does not clear a listener already on the button.
            toggleButton.setOnClickListener(toggleListener);
        }
    }

    public void setNewsLetterToggleListener(OnClickListener listener) {
        newsletterToggleListener = listener;
        if (newsletterToggle != null && newsletterToggleListener != null) {
            // The row's overlay button, not the Toggle itself, receives the click. A null listener
            // leaves any earlier binding in place.
            newsletterToggle.findViewById(R.id.overlay_button).setOnClickListener(new ToggleOverlayClickListener(this, newsletterToggleListener, newsletterToggle));
        }
    }

    public void setPointsBalanceToggleListener(OnClickListener listener) {
        pointsBalanceToggleListener = listener;
        if (pointsUpdatesToggle != null && pointsBalanceToggleListener != null) {
            pointsUpdatesToggle.findViewById(R.id.overlay_button).setOnClickListener(new ToggleOverlayClickListener(this, pointsBalanceToggleListener, pointsUpdatesToggle));
        }
    }

    public void setPointsExpiryToggleListener(OnClickListener listener) {
        pointsExpiryToggleListener = listener;
        if (pointsExpiryToggle != null && pointsExpiryToggleListener != null) {
            pointsExpiryToggle.findViewById(R.id.overlay_button).setOnClickListener(new ToggleOverlayClickListener(this, pointsExpiryToggleListener, pointsExpiryToggle));
        }
    }
}
