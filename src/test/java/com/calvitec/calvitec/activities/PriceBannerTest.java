/*
 * Sets the country to ES, switches the price-increase notice on with custom text in remote config,
 * signs in and launches. The notice must show then. After it is closed and the app launched again
 * it must not show, so the closed state outlasts a new launch.
 */
package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.controllers.Region;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 54 in Spain: the price-increase notice shows to a subscriber until it is closed. */
@RunWith(RobolectricTestRunner.class)
public class PriceBannerTest {

    @Test
    public void priceNoticeShowsUntilClosed() throws Exception {
        // The country is set before the backend and sign-in, so the app starts with Spain as its
        // region.
        Region.setCountry(Region.Country.ES);
        AppDriver.backend();
        JsonObject remote = BackendServer.get().store.config.getAsJsonObject("remote_config");
        // Both values are strings, and the switch is the text "true".
        remote.addProperty("esPriceIncreaseOn", "true");
        remote.addProperty("esPriceIncreaseText", "Prices go up in March.");
        AppDriver app = new AppDriver().signIn().launch();
        assertTrue(app.texts().toString(), app.shows("Prices go up in March."));

        // Close dismisses the notice; the second launch checks that the dismissal is remembered.
        app.tap("Close").launch();
        assertFalse(app.texts().toString(), app.shows("Prices go up in March."));
    }
}
