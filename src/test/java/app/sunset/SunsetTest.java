/*
 * Turns on app_sunset_on in the backend's base config before launch. It then checks that the
 * forced sunset text shows and is still shown after Back. Finally, the first clickable span in its
 * description must start a view intent for the store website.
 */
package app.sunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import start.AppDriver;

/** Job 53: the config's sunset shows over the app; a forced one can't be passed, only followed to the website. */
@RunWith(RobolectricTestRunner.class)
public class SunsetTest {

    /**
     * Both checks match this exact text, so the one after Back is judged against the same message.
     */
    private static final String FORCED = "This app is no longer available. Keep shopping on our website.";

    @Test
    public void forcedSunsetBlocksBack() throws Exception {
        // Must come before the config is edited, and the edit must come before launch for the app
        // to show the sunset.
        AppDriver.backend();
        JsonObject config = BackendServer.get().store.config.getAsJsonObject("base_config");
        config.addProperty("app_sunset_on", true);
        AppDriver app = new AppDriver().launch();
        assertTrue(app.texts().toString(), app.shows(FORCED));
        app.back();
        assertTrue(app.texts().toString(), app.shows(FORCED));

        // its link sends the user to the website
        TextView text = app.activity.findViewById(R.id.sunset_desc);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // Takes the intent started by the span's click from Robolectric's record of started
        // activities.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.store-us.example", web.getDataString());
    }
}
