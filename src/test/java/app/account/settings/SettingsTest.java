/*
 * Saves a nickname from the profile sharing form and checks it in the fake backend's stored user.
 */
package app.account.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 46: the nickname saved from the account settings' profile sharing form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsTest {

    @Test
    public void savesTheNickname() throws Exception {
        // The nickname's text box sits inside the field layout, so its EditText is found by the
        // inner id and filled directly.
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Settings").tap("Profile sharing");
        ((EditText) app.activity.findViewById(R.id.nickname_field).findViewById(R.id.field_edit_text)).setText("danar");
        app.tap("Save");
        // Save sends the nickname, and the first stored account's user now holds it.
        assertEquals("danar", BackendServer.get().store.accounts.get(0).getAsJsonObject("user").get("nickname").getAsString());
    }
}
