/*
 * Click handler for one featured-box card in SampleChoiceFragment2. Selecting a different card
 * recolors the label and underline of every card, using the accent color for the chosen card and
 * dark gray for the rest. It then has the fragment show the chosen option's details.
 */
package app.cylevan;

import android.view.View;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import animation.ThemeColors;

public class OptionClickListener implements View.OnClickListener {
    public final SampleChoiceFragment2 fragment;
    public final int index;

    public OptionClickListener(final SampleChoiceFragment2 parent, final int i) {
        super();
        this.fragment = parent;
        this.index = i;
    }

    @Override
    public void onClick(final View view) {
        // Tapping the card that is already selected does nothing, so there is no recolor and no
        // rebind.
        if (this.fragment.selectedIndex != this.index) {
            this.fragment.selectedIndex = this.index;
            for (int index = 0; index < this.fragment.optionViews.length; ++index) {
                final View optionView2 = this.fragment.optionViews[index];
                final int accentOrDefaultColor = (this.fragment.selectedIndex == index) ? ThemeColors.getAccentColor() : ThemeColors.getDarkGrayColor();
                ((TextView) optionView2.findViewById(R.id.option_text)).setTextColor(accentOrDefaultColor);
                optionView2.findViewById(R.id.underline_view).setBackgroundColor(accentOrDefaultColor);
            }
            this.fragment.selectedIndex = this.index;
            this.fragment.bindSelectedOption();
        }
    }
}
