/*
 * Drives the Pick One, Skip One screen of the women's next box and reads what the backend stored.
 * chosen looks up a box factor by id, requires exactly one choice on it and returns that choice's
 * option_id. The second test leaves without saving and expects a prompt.
 */
package app.cylevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import server.Store;
import start.AppDriver;

/** Job 36: a category picked and one skipped for the next box are saved as its choices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OptInOptOutTest {

    /**
     * This fails when the factor holds no choice or several, so a save that adds a choice instead
     * of replacing it shows up here.
     */
    static int chosen(int factorId) {
        JsonObject factor = Store.byId(BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors"), "id", factorId);
        assertEquals(String.valueOf(factor), 1, factor.getAsJsonArray("choices").size());
        return factor.getAsJsonArray("choices").get(0).getAsJsonObject().get("option_id").getAsInt();
    }

    @Test
    public void pickedAndSkippedCategoriesAreSaved() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/nmb/women").tap("Pick One, Skip One");
        app.tap("PICK ONE").tap("Color").tap("Makeup").tap("CHOOSE");
        // with a category picked, the skip list comes after the backend's preview of that choice
        app.tap("SKIP ONE").tap("Hair care").tap("Hair").tap("CHOOSE");
        app.tap("Save");
        // The pick lands on factor 5005 as option 6022, and the skip lands on factor 5006 as
        // option 6033.
        assertEquals(6022, chosen(5005));
        assertEquals(6033, chosen(5006));
        assertTrue(app.texts().toString(), app.texts().toString().contains("Pick one: Makeup"));
    }

    @Test
    public void leavingWithOnlyAnUnsavedSkipAsksFirst() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/nmb/women").tap("Pick One, Skip One");
        app.tap("SKIP ONE").tap("Hair care").tap("Hair").tap("CHOOSE").back();
        // Backing out with only an unsaved skip brings up a prompt offering both GO BACK TO SAVE
        // and EXIT.
        assertTrue(app.texts().toString(), app.shows("GO BACK TO SAVE") && app.shows("EXIT"));
    }
}
