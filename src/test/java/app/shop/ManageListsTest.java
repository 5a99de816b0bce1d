package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/**
 * Job 23: the lists screen, opened from the menu, creates a named list at the backend and opens it; a
 * product is removed from a list through its confirmation dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageListsTest {

    @Test
    public void createdListIsSavedAndOpened() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Your Lists");
        app.tap("Create a new list").type("List name", "Holiday").tap("Create list");
        assertEquals("Holiday", BackendServer.get().store.accounts.get(0).getAsJsonArray("lists").get(1).getAsJsonObject().get("name").getAsString());
        assertTrue(app.texts().toString(), app.shows("HOLIDAY") && app.shows("0 Products"));

        app.back().tap("Close").tap("Favorites").tap("Remove"); // the box cart's flyout covers the lists
        assertTrue(app.texts().toString(), app.shows("Remove this product from your list?"));
        app.tap("YES");
        assertEquals(0, BackendServer.get().store.accounts.get(0).getAsJsonArray("lists").get(0).getAsJsonObject().getAsJsonArray("items").size());
        assertTrue(app.texts().toString(), app.shows("0 Items") && !app.shows("Vitamin C Brightening Serum"));
    }
}
