package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Deep links: a ship-with-box link waits until the next box is known, then opens that box's add-ons. */
@RunWith(RobolectricTestRunner.class)
public class ShipWithBoxLinkTest {

    @Test
    public void linkOpensTheNextBoxAddOns() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/ship_with_box/featured");
        assertTrue(app.texts().toString(), app.shows("SHIP WITH BOX"));
    }
}
