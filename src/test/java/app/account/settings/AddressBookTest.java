package app.account.settings;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 44: in the account settings an address is deleted, one added, then edited and made the shop's shipping default. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AddressBookTest {

    @Test
    public void deletesAddsEditsAndDefaultsAnAddress() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Settings");
        // the "Edit"s are the details', each address's and each card's: the third is 400 Oak Avenue's (no default);
        // the edit's scroll (a 550 ms post, then 500 ms) outlasts one settle
        app.tap("Edit@3");
        AppDriver.settle();
        app.tap("Delete").tap("Add new address");
        for (String[] field : new String[][] {{"#street_one_field", "9 Pine Road"}, {"#city_field", "New York"},
                {"#region_field", "NY"}, {"#zip_field", "10001"}, {"#phone_field", "2125550100"}}) {
            app.tap(field[0]).type(field[0], field[1]);
        }
        app.tap("Save").tap("Edit@3");
        AppDriver.settle();
        app.type("#street_one_field", "11 Pine Road").tap("Use as default shop shipping address").tap("Save");

        JsonObject account = BackendServer.get().store.accounts.get(0);
        JsonArray addresses = account.getAsJsonArray("addresses");
        JsonObject added = addresses.get(1).getAsJsonObject();
        assertEquals(2, addresses.size());
        assertEquals("11 Pine Road", added.get("street1").getAsString());
        assertEquals(added.get("id"), account.getAsJsonObject("address_defaults").get("default_shop_shipping_address_id"));
    }
}
