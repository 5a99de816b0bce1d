package com.calvitec.calvitec;

import static org.junit.Assert.assertEquals;

import com.calvitec.calvitec.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 1: the launcher, against the backend replacement, routes a new user to the sign-in landing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserIsRoutedToLogin() throws Exception {
        AppDriver app = new AppDriver().launch();
        assertEquals(LoginActivity.class, app.activity.getClass());
    }
}
