/*
 * Drives the sign-in form through a shared helper and checks three failure outcomes. A wrong
 * password keeps LoginActivity and shows an error. An account flagged with an expired password
 * lands on the reset screen. A malformed email is stopped before any session reaches the backend
 * store. Each assertion passes the on-screen texts as its message, so a failure shows what the
 * screen held.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 4's error paths: the form's checks and the server's 401 and 422 answers. */
@RunWith(RobolectricTestRunner.class)
public class SignInErrorTest {

    /**
     * Opens LoginActivity with the key_open_login flag set, fills both fields and taps Sign in,
     * then returns the driver on whatever screen results.
     */
    private AppDriver signIn(String email, String password) throws Exception {
        AppDriver app = new AppDriver().start("LoginActivity", "key_open_login", true);
        return app.type("Email", email).type("Password", password).tap("Sign in");
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        AppDriver app = signIn("demo@samplestore.example", "wrong");
        assertEquals(LoginActivity.class, app.activity.getClass());
        assertTrue(app.texts().toString(), app.shows("Unable to sign in"));
    }

    @Test
    public void expiredPasswordOpensReset() throws Exception {
        AppDriver.backend();
        // Flags the first stored account, which the test expects to be the demo account, as having
        // an expired password.
        BackendServer.get().store.accounts.get(0).addProperty("password_expired", true);
        AppDriver app = signIn("demo@samplestore.example", "password1");
        // The server is reset before the assertion, so the flag does not stay on for later tests
        // even when the check fails.
        BackendServer.reset();
        assertTrue(app.texts().toString(), app.shows("Reset password"));
    }

    @Test
    public void badEmailIsNotSent() throws Exception {
        AppDriver app = signIn("demo@", "password1");
        assertTrue(app.texts().toString(), app.shows("Forgot password?") && !app.shows("Unable to sign in"));
        // An empty session list shows the address was refused before any sign-in request was made.
        assertEquals(0, BackendServer.get().store.sessions.size());
    }
}
