package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 7's guest mode: without a session the first open goes to sign-in; later opens stay as a guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestModeTest {

    @Test
    public void secondOpenStaysAsGuest() throws Exception {
        AppDriver app = new AppDriver().open("calvitec://view/discover");
        assertEquals(LoginActivity.class, app.activity.getClass());

        app.open("calvitec://view/discover");
        assertEquals(NavigationActivity.class, app.activity.getClass());
    }
}
