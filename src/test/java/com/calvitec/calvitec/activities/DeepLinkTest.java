package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Deep links: a link opened while signed out waits through sign-in, then opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linkIsKeptAcrossSignIn() throws Exception {
        AppDriver app = new AppDriver().open("calvitec://view/legal");
        assertEquals(LoginActivity.class, app.activity.getClass());
        app.signIn();
        assertTrue(app.texts().toString(), app.shows("LEGAL"));
    }
}
