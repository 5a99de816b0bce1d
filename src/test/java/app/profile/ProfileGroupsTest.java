package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 40: a question group of two, answered to its end, raises the dashboard's profile share. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGroupsTest {

    @Test
    public void answeredGroupRaisesTheProfileShare() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account");
        assertEquals("20%", share(app));
        app.open("calvitec://view/profile").tap("Skin").tap("Oily").tap("Acne").tap("Next");
        assertTrue(app.texts().toString(), app.shows("Lifestyle") && !app.shows("Next"));
        app.tap("Menu").tap("Account");
        assertEquals("40%", share(app));
    }

    /** The profile card's share (its text is laid out with no width: the card draws the share itself). */
    private static String share(AppDriver app) {
        return ((TextView) app.activity.findViewById(R.id.complete_percentage_text)).getText().toString();
    }
}
