/*
 * Calls EventTracker directly to check two rules. Link parsing keeps only lower-case utm_
 * parameters, and a null link changes nothing. The screen stack holds at most thirty entries, so
 * older screens drop out of the source lookup.
 */
package com.calvitec.calvitec.controllers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import checkout.CartFragment;
import checkout.CheckoutFragment;

/** EventTracker's rules: the UTM parameters a link brings, and the stack of screens seen. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerRulesTest {

    @Test
    public void onlyUtmParametersAreKept() {
        EventTracker tracker = EventTracker.getInstance();
        // Two of the four parameters are kept: ref is not a utm_ key, and UTM_medium differs in
        // case.
        tracker.parseUtmParams("calvitec://view/lists?utm_source=mail&utm_campaign=fall&ref=friend&UTM_medium=sms");
        Map<String, String> expected = new HashMap<>();
        expected.put("utm_source", "mail");
        expected.put("utm_campaign", "fall");
        assertEquals(expected, tracker.utmParams);
        // A null link leaves the earlier parameters as they were.
        tracker.parseUtmParams(null);
        assertEquals(expected, tracker.utmParams);
    }

    @Test
    public void screenStackKeepsTheLatestThirty() {
        EventTracker.getInstance();
        // One checkout entry and then 30 cart entries make 31 pushes, so a 30-entry limit pushes
        // the checkout entry out.
        EventTracker.pushScreen(CheckoutFragment.class);
        for (int i = 0; i < 30; i++) {
            EventTracker.pushScreen(CartFragment.class);
        }
        assertEquals(30, EventTracker.instance.screenStack.size());
        // Checkout is no longer in the stack, so the lookup falls back to unknown.
        assertEquals("unknown", EventTracker.findLastVisitedSource(Arrays.asList("checkout")));
        assertEquals("cart", EventTracker.currentScreen());
    }
}
