/*
 * Opens the sign-up form, fills the four fields and submits. It then checks the backend store,
 * which must hold an account for the email, and the app, which must have moved on to
 * NavigationActivity.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvitec.calvitec.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 5: creating an account makes it on the server and lands on navigation. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void signUpCreatesAccount() throws Exception {
        // Here the key_open_sign_up flag makes LoginActivity start on its sign-up form.
        AppDriver app = new AppDriver().start("LoginActivity", "key_open_sign_up", true);
        app.type("First name", "Ann").type("Last name", "Lee").type("Email", "ann@samplestore.example")
                .type("Password", "secret12").tap("Sign up");
        assertNotNull(BackendServer.get().store.accountByEmail("ann@samplestore.example"));
        assertEquals(NavigationActivity.class, app.activity.getClass());
    }
}
