/*
 * Swaps the sample of the women's next box for points through the Shop Your Favorites path. It
 * checks that factor 5001 then holds one choice, option 6004, and that the swap screen no longer
 * offers its swap button.
 */
package app.cylevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import server.Store;
import start.AppDriver;

/** Job 37: swapping the next box's sample for points records the swap as the sample choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SwapForPointsTest {

    @Test
    public void swappingForPointsRecordsTheSwap() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/nmb/women");
        app.tap("Shop Your\nFavorites").tap("Swap for Points").tap("Swap for points").tap("CONFIRM");
        JsonObject factor = Store.byId(BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors"), "id", 5001);
        JsonArray choices = factor.getAsJsonArray("choices");
        assertEquals(String.valueOf(choices), 1, choices.size());
        assertEquals(6004, choices.get(0).getAsJsonObject().get("option_id").getAsInt());
        // once swapped, the screen offers no second swap
        app.back().tap("Swap for Points");
        assertFalse(app.texts().toString(), app.shows("Swap for points"));
    }
}
