/*
 * Signs in through the app driver, opens the account dashboard from the menu and checks its header
 * and each card's lines. A failing assertion prints every text on screen.
 */
package app.account.settings;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** Job 41: the menu's Account item opens the dashboard with the user, the boxes and the saved card, and its cards' lines. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class AccountDashboardTest {

    @Test
    public void showsTheSignedInUsersAccount() throws Exception {
        // Each tap waits for the screen it opens, so the chain reaches the dashboard before
        // anything is read.
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account");
        // The header shows the user's greeting, the box count and the saved card's masked number.
        assertTrue(app.texts().toString(), app.shows("MY ACCOUNT") && app.shows("Hi Dana") && app.shows("3 BOXES")
                && app.shows("**** **** **** 1111"));
        // The cards each need their own line: the shop value beside 250, the progress to the next
        // status, the latest box with its state, and the empty shop activity.
        assertTrue(app.texts().toString(), app.shows("250") && app.shows("That is $2.50 in the shop")
                && app.shows("$113 away from Ace status") && app.shows("20%") && app.shows("Complete")
                && app.shows("Men's Dec 2026 Calvitec + Sample Choice") && app.shows("PROCESSING…")
                && app.shows("No shop activity in the last 3 months") && app.shows("GO SHOPPING"));
    }
}
