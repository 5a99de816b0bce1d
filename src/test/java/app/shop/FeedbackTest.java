/*
 * Signs in, opens the boxes screen, picks the OCT 2026 box and answers a sample's review
 * questionnaire. It then checks the backend's feedback record for product 507, the uuid of the
 * second response's answer, the account's point balance and the thank-you screen with its +10.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 21: a box sample's feedback questionnaire answered to its end earns its points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FeedbackTest {

    @Test
    public void answersTheQuestionnaire() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/boxes").tap("OCT 2026");
        app.tap("REVIEW").tap("Loved it").tap("Yes"); // the last sample's: Repair Hair Mask

        JsonObject account = BackendServer.get().store.accounts.get(0);
        // The feedback array is read at index 0, where this test expects the record it just
        // caused.
        JsonObject feedback = account.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(507, feedback.get("product_id").getAsInt());
        // Only the second response is checked, by the uuid of the answer it records.
        assertEquals("f-women-1-q2-1", feedback.getAsJsonArray("responses").get(1).getAsJsonObject().getAsJsonObject("answer").get("uuid").getAsString());
        // 260 is the balance that includes the 10 points the screen shows as +10, so the seed's
        // balance was 250.
        assertEquals(260, account.getAsJsonObject("user").get("point_balance").getAsInt());
        assertTrue(app.texts().toString(), app.shows("+10") && app.shows("Thank you!"));
    }
}
