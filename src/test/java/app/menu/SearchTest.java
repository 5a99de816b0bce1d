package app.menu;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 15: the menu's search lists, after the typing pause, the catalog's matches for the last words typed, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedTermListsMatches() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Search");
        EditText field = (EditText) app.activity.findViewById(R.id.search_edit_text);
        field.setText("zzz");
        field.setText("cream");
        AppDriver.settle();
        assertTrue(app.texts().toString(), app.shows("2 results") && app.shows("Daily Hydrating Cream"));
        app.tap("Daily Hydrating Cream"); // the product opens, the search's drawer closing over it
        assertTrue(app.texts().toString(), app.shows("A promotion applies to the add-ons that ship with your box.") && !app.shows("2 results")
                && app.shows("DAILY HYDRATING CREAM") && !app.shows("DISCOVER"));
    }
}
