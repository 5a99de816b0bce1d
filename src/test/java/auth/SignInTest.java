/*
 * Signs in through the driver's default sign-in and checks that it lands on NavigationActivity
 * with DISCOVER on screen.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 4: signing in with email and password lands on the Discover feed. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInLandsOnDiscover() throws Exception {
        AppDriver app = new AppDriver().signIn();
        assertEquals(NavigationActivity.class, app.activity.getClass());
        // The joined screen texts are the failure message, so a wrong landing shows what was
        // displayed.
        assertTrue(app.texts().toString(), app.shows("DISCOVER"));
    }
}
