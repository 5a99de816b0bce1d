package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 1: the launcher signs a stored session in again on a cold start, then keeps it for 15 minutes. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void sessionRoutesToNavigation() throws Exception {
        AppDriver app = new AppDriver().signIn();
        int sessions = BackendServer.get().store.sessions.size();

        // a cold start signs in again with the stored token
        app.launch();
        assertEquals(NavigationActivity.class, app.activity.getClass());
        assertEquals(sessions + 1, BackendServer.get().store.sessions.size());

        // within the 15-minute window the session is used as it is
        app.launch();
        assertEquals(NavigationActivity.class, app.activity.getClass());
        assertEquals(sessions + 1, BackendServer.get().store.sessions.size());
    }
}
