package app.cylevan;

import static org.junit.Assert.assertEquals;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.shop.WebViewFragment;
import start.AppDriver;

/** Job 34: tracking a box whose link isn't its own asks first, then opens the carrier's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TrackDeliveryTest {

    @Test
    public void trackingOpensTheCarriersPage() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/boxes").tap("NOV 2026");
        app.tap("Track delivery").tap("94007102").tap("Track box"); // Track box is enabled once the number is copied
        WebViewFragment page = (WebViewFragment) ((androidx.fragment.app.FragmentActivity) app.activity)
                .getSupportFragmentManager().findFragmentById(R.id.primaryFragmentContainer);
        assertEquals("https://track.samplecarrier.example/94007102", page.urlString);
    }
}
