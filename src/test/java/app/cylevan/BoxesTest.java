/*
 * Opens Boxes from the menu and checks the count line, and that the newer box is listed above the
 * older one.
 */
package app.cylevan;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** Job 32: the menu's Boxes lists the account's boxes, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BoxesTest {

    @Test
    public void boxesListsTheAccountsBoxes() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Boxes");
        String shown = app.texts().toString();
        assertTrue(shown, app.shows("SHOWING BOXES (2)"));
        // indexOf gives -1 for a missing text, so this needs NOV 2026 to be shown and to come
        // ahead of OCT 2026.
        assertTrue(shown, shown.indexOf("NOV 2026") > 0 && shown.indexOf("NOV 2026") < shown.indexOf("OCT 2026"));
    }
}
