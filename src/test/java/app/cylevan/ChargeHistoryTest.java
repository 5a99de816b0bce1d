/*
 * Goes from the menu to the GROOMING box, opens it, and counts the texts its charge history shows.
 */
package app.cylevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** Job 39: the next box whose customisation has closed opens its charge history, each charge once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChargeHistoryTest {

    @Test
    public void closedNextBoxListsItsCharges() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Boxes").tap("GROOMING").tap("Open");
        List<String> shown = app.texts();
        assertTrue(shown.toString(), app.shows("DEC 2026") && app.shows("Beard Oil"));
        // Collections.frequency counts exact matches, so each status must appear once and the
        // amount twice, once per charge; a repeated row would fail the check.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Declined"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Charged"));
        assertEquals(shown.toString(), 2, Collections.frequency(shown, "$27.00"));
    }
}
