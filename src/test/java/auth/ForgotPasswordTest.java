/*
 * Both tests go through reset, which opens the login screen, follows Forgot password?, types an
 * email and submits. For the known demo address, the first backend account gains a reset_token and
 * the screen confirms. An unknown address gets the error text.
 */
package auth;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 6: the reset form sends the email; the server issues a reset; an unknown email gets its error. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Returns the driver after the submit tap, so each test reads the screen that follows it.
     */
    private AppDriver reset(String email) throws Exception {
        AppDriver app = new AppDriver().start("LoginActivity", "key_open_login", true).tap("Forgot password?");
        return app.type("Email", email).tap("Reset password");
    }

    @Test
    public void resetIsSent() throws Exception {
        AppDriver app = reset("demo@samplestore.example");
        // The demo address belongs to the first seeded account, so that is where the token must
        // appear.
        assertTrue(BackendServer.get().store.accounts.get(0).has("reset_token"));
        assertTrue(app.texts().toString(), app.shows("Check your email for a link to reset your password."));
    }

    @Test
    public void unknownEmailShowsError() throws Exception {
        AppDriver app = reset("nobody@samplestore.example");
        // Only the screen text is checked here; the backend's accounts are not inspected for this
        // address.
        assertTrue(app.texts().toString(), app.shows("We couldn't reset your password. Please try again."));
    }
}
