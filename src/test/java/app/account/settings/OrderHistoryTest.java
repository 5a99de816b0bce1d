/*
 * Opens the order history from the dashboard's orders card and then one order's detail, checking
 * the texts each screen shows.
 */
package app.account.settings;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** Job 42: the dashboard's orders card opens the order history, and an order opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OrderHistoryTest {

    @Test
    public void listsOrdersAndOpensOne() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Your orders");
        // The history's title and an order's name appear together on the list.
        assertTrue(app.texts().toString(), app.shows("ORDER HISTORY") && app.shows("Women's Oct 2026 Calvitec"));

        app.tap("Women's Oct 2026 Calvitec");
        // The detail shows that order's date, amount and shipping method.
        assertTrue(app.texts().toString(), app.shows("10/01/2026") && app.shows("$1.20") && app.shows("Standard shipping"));
    }
}
