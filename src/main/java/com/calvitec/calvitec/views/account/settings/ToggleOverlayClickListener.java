package com.calvitec.calvitec.views.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;

/**
 * Set on the transparent overlay that covers a toggle row of the email settings: a tap on the row
 * reaches the row's listener with the row's Toggle as the clicked view.
 */
public class ToggleOverlayClickListener implements View.OnClickListener {
    public final SettingsEmailForm form;
    public final View.OnClickListener listener;
    public final View toggleRow;

    public ToggleOverlayClickListener(SettingsEmailForm form, View.OnClickListener listener, View toggleRow) {
        this.form = form;
        this.listener = listener;
        this.toggleRow = toggleRow;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(toggleRow.findViewById(R.id.toggle_view));
    }
}
