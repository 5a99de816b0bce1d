package app.shop;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 18: the product page puts the product among the next box's choices at the backend. */
@RunWith(RobolectricTestRunner.class)
public class ShipWithBoxTest {

    @Test
    public void shipWithBoxAddsChoice() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/products/501");
        app.tap("SHIP WITH BOX $28.00");
        int chosen = 0;
        for (JsonElement factor : BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors")) {
            for (JsonElement choice : factor.getAsJsonObject().getAsJsonArray("choices")) {
                chosen += choice.getAsJsonObject().get("entity_id").getAsInt() == 501 ? 1 : 0;
            }
        }
        assertEquals(1, chosen);
    }
}
