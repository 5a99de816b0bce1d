package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvitec.calvitec.controllers.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 8: signing out from the account screen clears the session and goes back to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signOutEndsSession() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Sign out");
        assertEquals(LoginActivity.class, app.activity.getClass());
        assertFalse(UserSession.getInstance(app.activity).hasSession());
    }
}
