package com.calvitec.calvitec.controllers;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** App start: the first screen the app shows logs the app-open event to the event log. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The event log's host is fixed when the application starts, so the setting comes first. */
    @BeforeClass
    public static void backendFirst() {
        AppDriver.backend();
    }

    @Test
    public void appOpenReachesTheEventLog() throws Exception {
        new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        String events = BackendServer.get().store.events.toString();
        assertTrue(events, events.contains("\\u0001application\\u0001opened\\u0001"));
    }
}
