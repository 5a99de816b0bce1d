/*
 * Tap handler that the dashboard attaches to its orders card: it logs an order-history analytics
 * event and pushes OrderHistoryFragment under an upper-cased title.
 */
package app.account.settings;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.EventTracker;

import java.util.HashMap;

import app.api.IntegerUtils;

public class OrderHistoryClickListener implements View.OnClickListener {
    public final AccountDashboardFragment fragment;

    public OrderHistoryClickListener(AccountDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationActivity activity = fragment.getNavigationActivity();
        // The event name is the IntegerUtils.toInteger result for the string resource id, sent
        // with an empty attribute map.
        EventTracker.logLocalyticsEvent(IntegerUtils.toInteger(R.string.localytics_event_order_history_viewed), "view", "order_history", new HashMap<String, String>());
        activity.pushPrimaryFragment(new OrderHistoryFragment());
        fragment.getNavigationActivity().setNavigationTitle(fragment.getStringSafe(R.string.order_history).toUpperCase());
    }
}
