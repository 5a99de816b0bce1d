package app.profile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 40: the dashboard's profile share opens the profile; a question group of two, answered to its end, raises the share. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGroupsTest {

    @Test
    public void answeredGroupRaisesTheProfileShare() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("20%");
        app.tap("Skin").tap("Oily").tap("Acne").tap("Next");
        assertTrue(app.texts().toString(), app.shows("Lifestyle") && !app.shows("Next"));
        app.back().tap("40%");
        assertTrue(app.texts().toString(), app.shows("Skin") && app.shows("Lifestyle"));
    }
}
