/*
 * Signs in, opens product 505's reviews and the write form, and picks four stars, a title and a
 * five-character text, which is refused. After the error is dismissed, a longer text goes through.
 * The test then checks the last review in the backend catalog and the thank-you screen.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 20: a review written with stars and a text from the product's reviews; refused while the text is too short. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WriteReviewTest {

    @Test
    public void writesAReviewOnceTheTextIsLongEnough() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/products/505").tap("#reviews_container").tap("WRITE A REVIEW");
        // With the short text Nice., Next must show the fill-in error rather than sending the
        // review.
        app.tap("#star4").type("Review title", "Stays put").type("Write your review", "Nice.").tap("Next");
        assertTrue(app.texts().toString(), app.shows("Please fill in every field of your review."));

        // Only the text is retyped; the star and title from the first try must still reach the
        // backend.
        app.tap("DISMISS").type("Write your review", "Long lasting, and it does not smudge even after a whole day out.").tap("Next");
        JsonArray reviews = BackendServer.get().store.catalog.getAsJsonArray("reviews");
        // The new review is read from the end of the reviews array, so older seeded reviews don't
        // affect the checks.
        JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
        assertEquals(505, review.get("product_id").getAsInt());
        // 4 comes from the #star4 tap above.
        assertEquals(4, review.get("rating").getAsInt());
        assertEquals("Stays put", review.get("title").getAsString());
        assertTrue(app.texts().toString(), app.shows("Thank you!"));
    }
}
