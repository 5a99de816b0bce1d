/*
 * Sets the country to GB, fills the sign-up form and submits it without a newsletter choice. That
 * submission must show a prompt and create no account. After Yes is chosen and the form is
 * submitted again, the stored account must have has_newsletter_enabled true.
 */
package auth;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.controllers.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 5 outside the US: sign-up waits for the email consent choice, and sends the choice made. */
@RunWith(RobolectricTestRunner.class)
public class SignUpConsentTest {

    @Test
    public void consentIsRequiredAndSent() throws Exception {
        // The country is set before the activity starts, so the form is built for a country
        // outside the US.
        Region.setCountry(Region.Country.GB);
        AppDriver app = new AppDriver().start("LoginActivity", "key_open_sign_up", true);
        app.type("First name", "Ann").type("Last name", "Lee").type("Email", "ann@samplestore.example")
                .type("Password", "secret12").tap("Sign up");
        assertTrue(app.texts().toString(), app.shows("Please choose whether you want to receive emails."));
        // A null lookup proves the form never reached the server while the choice was missing.
        assertNull(BackendServer.get().store.accountByEmail("ann@samplestore.example"));

        // DISMISS closes the prompt, Yes makes the choice, and Sign up resubmits the fields
        // already typed.
        app.tap("DISMISS").tap("Yes").tap("Sign up");
        assertTrue(BackendServer.get().store.accountByEmail("ann@samplestore.example").getAsJsonObject("user")
                .get("has_newsletter_enabled").getAsBoolean());
    }
}
