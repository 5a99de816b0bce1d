/*
 * Opens a seasonal shop page chosen by the current region. Men who are subscribers get the
 * grooming page and women get the beauty page. The UK gets either a Christmas or a winter sale
 * page, depending on time. Spain gets its own page, and any other case opens nothing.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;

import app.api.PromoSchedule;
import app.helpers.ChallengeLauncher;

public class HolidayClickListener implements View.OnClickListener {

    public final MenuFragment fragment;
    public final String key;
    public final PromoSchedule schedule;

    public HolidayClickListener(MenuFragment fragment, String key, PromoSchedule schedule) {
        this.fragment = fragment;
        this.key = key;
        this.schedule = schedule;
    }

    @Override
    public void onClick(View v) {
        // The item is marked active whatever setActiveItem returns, and the page is still opened.
        fragment.setActiveItem(key, true);
        String url = null;

        if (Region.isUs()) {
            BBXUser user = UserSession.getUser();
            boolean isSubscriber = user != null && user.hasSubscribed();
            // A user in the men's section without a subscription gets no URL, and the tap only
            // changes the active item.
            if (ChallengeLauncher.isCurrentMen() && isSubscriber) {
                url = "https://www.shop.example/holiday/grooming";
            } else if (ChallengeLauncher.isCurrentWomen()) {
                url = "https://www.shop.example/holiday/beauty";
            }
        } else if (Region.isUk()) {
            // For example, with start 100 and end 200, now 150 opens the Christmas shop, while now
            // 200 opens the winter sale.
            long now = System.currentTimeMillis();
            // Christmas shop only within the schedule's [start, end) period
            if (Region.isUk() && schedule.christmasShopStart <= now && now < schedule.christmasShopEnd) {
                url = "https://www.shop-uk.example/the-christmas-shop";
            } else {
                url = "https://www.shop-uk.example/the-winter-sale";
            }
        } else if (Region.isSpain()) {
            // This URL uses http, unlike the other regions.
            url = "http://www.shop-es.example/especial-navidad";
        }

        // A null URL means no region or section matched, so nothing is pushed.
        if (url != null) {
            fragment.getNavigationActivity().pushPrimaryTitled(url);
        }
    }
}
