/*
 * Switches the US shipping notice on in the backend's remote config with a custom message, signs
 * in, launches again and checks that the message is on screen.
 */
package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 54: a shipping notice switched on in remote config shows as a banner over the app. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void shippingNoticeShows() throws Exception {
        AppDriver.backend();
        // The config is changed before sign-in and launch, so the app reads the new values when it
        // starts.
        JsonObject remote = BackendServer.get().store.config.getAsJsonObject("remote_config");
        // The switch is set as the string "true", not a JSON boolean.
        remote.addProperty("shippingNoticeUSOn", "true");
        remote.addProperty("shippingNoticeUSMessage", "Deliveries run two days late this week.");
        AppDriver app = new AppDriver().signIn().launch();
        assertTrue(app.texts().toString(), app.shows("Deliveries run two days late this week."));
    }
}
