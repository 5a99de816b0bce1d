package com.calvitec.calvitec.controllers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Analytics: the campaign a link was opened from is kept for the events that follow. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLinkTest {

    @Test
    public void linkCampaignIsTracked() throws Exception {
        new AppDriver().signIn().open("calvitec://view/legal?utm_campaign=fall&utm_source=mail");
        assertEquals("fall", EventTracker.instance.utmParams.get("utm_campaign"));
    }
}
