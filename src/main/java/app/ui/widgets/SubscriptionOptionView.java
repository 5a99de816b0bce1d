/*
 * A selectable row that shows a subscription option's title with its price, its selling points one
 * per line, and a check icon that is visible only while the row is selected. setSubscriptionOption
 * fills in the texts and looks up the icon; setSelected then toggles the icon.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;

import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import com.calvitec.calvitec.controllers.FormatUtils;

public class SubscriptionOptionView extends RelativeLayout {
    /**
     * setSelected overrides View.setSelected without calling super, so only this field and the
     * icon change, not the View's own selected state.
     */
    public boolean selected = false;

    public BBXConfigSubscriptionOption subscriptionOption;

    public ImageView iconView;

    public SubscriptionOptionView(Context context) {
        super(context);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.subscription_option_view, this);
    }

    @Override
    public RelativeLayout getRootView() {
        // Returns the inflated root_view child instead of the hierarchy's root.
        return (RelativeLayout) findViewById(R.id.root_view);
    }

    public BBXConfigSubscriptionOption getSubscriptionOption() {
        return subscriptionOption;
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        if (iconView != null)
            iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setSubscriptionOption(BBXConfigSubscriptionOption subscriptionOption) {
        this.subscriptionOption = subscriptionOption;

        TextView titleView = (TextView) findViewById(R.id.subscription_option_title);
        TextView descriptionView = (TextView) findViewById(R.id.subscription_option_description);

        if (subscriptionOption != null) {
            String title = subscriptionOption.getTitle();

            String price = FormatUtils.formatPrice(subscriptionOption.getPrice());
            // A non-empty format text wins and receives the formatted price as its argument, so
            // "%s a month" gives "<price> a month". Otherwise a non-empty display price replaces
            // it; if neither is set, the formatted price stays.
            if (subscriptionOption.getDisplayPriceFormatText() != null && subscriptionOption.getDisplayPriceFormatText().length() > 0)
                price = String.format(subscriptionOption.getDisplayPriceFormatText(), price);
            else if (subscriptionOption.getDisplayPrice() != null && subscriptionOption.getDisplayPrice().length() > 0)
                price = subscriptionOption.getDisplayPrice();

            titleView.setText(title + " " + price);

            String description = "";
            // concat adds each point and a "\n" between consecutive points but not after the last,
            // so ["A", "B"] gives "A\nB" and an empty list gives "".
            for (int i = 0; i < subscriptionOption.getSellingPoints().size(); i++) {
                description = StringUtils.concat(description, subscriptionOption.getSellingPoints().get(i));

                if (i < subscriptionOption.getSellingPoints().size() - 1)
                    description = StringUtils.concat(description, "\n");
            }

            descriptionView.setText(description);
        }

        findViewById(R.id.divider);

        iconView = (ImageView) findViewById(com.facebook.R.id.image);
        // The icon is found only here, so a setSelected call made before this point just stored
        // the flag, which this line applies.
        iconView.setVisibility(!selected ? View.GONE : View.VISIBLE);
        iconView.setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.calvitec_icon_selector_men : R.drawable.calvitec_icon_selector_her);
    }
}
