/*
 * Expandable explanation row. Each attach finds the child views, collapses the text with a plus
 * icon and wires the header to toggle it. The text's visibility is the only state: a tap flips it
 * and shows a minus icon when open and a plus icon when closed.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

public class SettingsPaymentProfilePennyValidation extends LinearLayout {

    public RelativeLayout toggleButton;
    public ImageView plusMinusImage;
    public TextView validateText;

    public SettingsPaymentProfilePennyValidation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        toggleButton = (RelativeLayout) findViewById(R.id.toggle_button);
        TextView validateTitle = (TextView) findViewById(R.id.validate_title);
        plusMinusImage = (ImageView) findViewById(R.id.plus_minus_image_view);
        validateText = (TextView) findViewById(R.id.validate_text);

        // Every attach resets the row to collapsed, so an open state is lost when the view is
        // re-attached.
        validateText.setVisibility(GONE);
        plusMinusImage.setImageResource(R.drawable.icon_add_green);

        this.toggleButton.setClickable(true);
        this.toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE means collapsed, so a tap in that state expands the text.
                boolean expand = (validateText.getVisibility() == GONE);
                validateText.setVisibility(expand ? VISIBLE : GONE);
                plusMinusImage.setImageResource(expand ? R.drawable.icon_remove_green : R.drawable.icon_add_green);
            }
        });
    }
}
