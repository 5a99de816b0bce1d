package com.calvitec.calvitec.controllers;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.text.format.Time;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Session: a session older than 15 minutes is reloaded on resume; one the backend refuses routes to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void expiredSessionRoutesToSignIn() throws Exception {
        AppDriver app = new AppDriver().signIn();
        Time signedIn = new Time();
        signedIn.setToNow();
        signedIn.set(signedIn.toMillis(true) - 16 * 60 * 1000);
        UserSession.instance.signedInTime = signedIn;
        // the password was changed elsewhere: the remembered token no longer signs in
        BackendServer.get().store.accountByEmail("demo@samplestore.example").addProperty("authentication_token", "revoked");
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(app.activity);
        host.callActivityOnResume(app.activity);
        ((NavigationActivity) app.activity).onPostResume();
        app.start(AppDriver.settle());
        assertEquals(LoginActivity.class, app.activity.getClass());
    }
}
