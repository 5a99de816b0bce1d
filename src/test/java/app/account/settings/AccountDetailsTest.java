/*
 * Edits the account details in settings and checks both the fake backend's stored account and the
 * screen. The change is only stored after the current password is confirmed in a second dialog.
 */
package app.account.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 43: the name and the password changed in the account settings, confirmed with the current password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AccountDetailsTest {

    @Test
    public void savesNameAndPasswordOnceConfirmed() throws Exception {
        // Settings lists several "Edit" buttons; the index picks which one is tapped.
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Settings");
        // the first "Edit" of several (details, addresses, cards); its scroll (a 550 ms post, then 500 ms) outlasts one settle
        app.tap("Edit@1");
        // An extra settle lets the edit form's scroll finish before fields are typed into.
        AppDriver.settle();
        // Each confirm field is tapped before typing so that it holds focus; the new password and
        // its confirmation match, or Save would not pass.
        app.type("#first_name_field", "Danielle").tap("#password_field").type("#password_field", "newpass1")
                .tap("#confirm_password_field").type("#confirm_password_field", "newpass1").tap("Save");
        // The same confirm field id now belongs to the dialog asking for the current password,
        // which the signed-in account has as password1.
        app.tap("#confirm_password_field").type("#confirm_password_field", "password1").tap("ACCEPT");

        // The first stored account is the signed-in one, so its JSON shows what the app sent.
        JsonObject account = BackendServer.get().store.accounts.get(0);
        assertEquals("newpass1", account.get("password").getAsString());
        assertEquals("Danielle", account.getAsJsonObject("user").get("first_name").getAsString());
        // The details line shows the full name built from the new first name.
        assertTrue(app.texts().toString(), app.shows("Danielle Rivera"));
    }

    /**
     * A first name that differs only in letter case must still count as a change and be sent.
     */
    @Test
    public void savesANameThatChangesOnlyInCase() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Settings");
        app.tap("Edit@1");
        AppDriver.settle();
        // Only the name changes here, so Save needs no new password fields.
        app.type("#first_name_field", "DANA").tap("Save");
        app.tap("#confirm_password_field").type("#confirm_password_field", "password1").tap("ACCEPT");

        JsonObject account = BackendServer.get().store.accounts.get(0);
        assertEquals("DANA", account.getAsJsonObject("user").get("first_name").getAsString());
    }
}
