package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Push: a notification's link, handed in the "uri" extra, opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {

    @Test
    public void pushLinkOpensItsScreen() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start("NavigationActivity", "uri", "calvitec://view/legal");
        assertTrue(app.texts().toString(), app.shows("LEGAL"));
    }
}
