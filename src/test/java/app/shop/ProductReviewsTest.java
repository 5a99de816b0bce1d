/*
 * Signs in, opens product 501 and taps Reviews. From the visible texts in screen order, it checks
 * that the review titled Nice comes before the one titled Pretty good.
 */
package app.shop;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 19: the product page's reviews open the backend's approved reviews, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ProductReviewsTest {

    @Test
    public void reviewsShowNewestFirst() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/products/501");
        app.tap("Reviews");
        List<String> shown = app.texts();
        // indexOf returns -1 for a missing text, so the first clause is needed; without it, a
        // missing Nice would still rank before Pretty good.
        assertTrue(shown.toString(), shown.indexOf("Nice") >= 0 && shown.indexOf("Nice") < shown.indexOf("Pretty good"));
    }
}
