package com.calvitec.calvitec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.RouterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** The launcher, against the backend replacement, routes a new user to the sign-in landing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("api.base.url", BackendServer.start());
    }

    @Test
    public void newUserIsRoutedToLogin() throws Exception {
        Robolectric.buildActivity(RouterActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
