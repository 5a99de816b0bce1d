/*
 * Marks the app as launched before, launches it, and checks that the signed-out screen shows Sign
 * in without the welcome text. Tapping Sign up must then show the First name field.
 */
package auth;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/** Job 3: a device that has launched before lands on the signed-out screen, which opens sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SignedOutTest {

    @Test
    public void landingOpensSignUp() throws Exception {
        // commit() writes the flag synchronously, so it is in place before launch() reads the
        // launch preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("bbx_launch", 0).edit().putBoolean("launched", true).commit();
        AppDriver app = new AppDriver().launch();
        assertTrue(app.texts().toString(), app.shows("Sign in") && !app.shows("Welcome to Calvitec"));

        app.tap("Sign up");
        assertTrue(app.texts().toString(), app.shows("[First name]"));
    }
}
