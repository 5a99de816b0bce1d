/*
 * Chooses samples on the women's next box by clicking the choose corner of their cards, then reads
 * the choices of factor 5001 from the backend's store. find locates a card's title, and choose
 * climbs from it to the card that holds the toggle, clicks it and settles. The test chooses twice
 * and expects one choice each time, the newer one.
 */
package app.cylevan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import server.Store;
import start.AppDriver;

/** Job 35: choosing a sample for the next box records the choice; a new choice replaces it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SampleChoiceTest {

    static JsonArray choices() {
        JsonObject factor = Store.byId(BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors"), "id", 5001);
        return factor.getAsJsonArray("choices");
    }

    /** Taps the choose corner of the sample card with that title. */
    static void choose(AppDriver app, String sample) throws Exception {
        // The title is searched from the window's root, so any view shown on screen is a
        // candidate.
        View card = find(app.activity.getWindow().getDecorView(), sample);
        // findViewById also matches the view itself, so the climb stops at the first ancestor that
        // holds the toggle or is the toggle.
        while (card.findViewById(R.id.toggle_helper) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.toggle_helper).performClick();
        // AppDriver.settle runs before the caller reads the backend's choices.
        AppDriver.settle();
    }

    static View find(View view, String text) {
        // The search is depth-first, with children in order. Only shown views with exactly this
        // text match, so hidden copies are skipped and the first match wins.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choosingASampleReplacesTheFormerChoice() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/nmb/women").tap("Sample Choice");
        choose(app, "Gentle Foaming Cleanser");
        assertEquals(1, choices().size());
        assertEquals(6002, choices().get(0).getAsJsonObject().get("option_id").getAsInt());

        // The second choice is made from a freshly opened screen; the size staying 1 with option
        // 6001 shows that it replaced 6002.
        app.open("calvitec://view/nmb/women").tap("Sample Choice");
        choose(app, "Daily Hydrating Cream");
        assertEquals(1, choices().size());
        assertEquals(6001, choices().get(0).getAsJsonObject().get("option_id").getAsInt());
    }
}
