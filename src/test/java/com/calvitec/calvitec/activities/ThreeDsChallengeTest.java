/*
 * Starts BBX3DSChallengeActivity with a challenge URL in the url_string extra and checks that its
 * WebView loads it. It then hands the client a navigation to a checkout-finalize URL. After the
 * main looper is run two seconds ahead, one of the broadcasts sent must carry event_3ds_passed and
 * the activity must be finishing.
 */
package com.calvitec.calvitec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvitec.calvitec.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import start.AppDriver;

/** Job 55: the 3-D Secure page loads; reaching checkout-finalize reports "event_3ds_passed" and closes. */
@RunWith(RobolectricTestRunner.class)
public class ThreeDsChallengeTest {

    @Test
    public void finalizeReportsPassed() throws Exception {
        AppDriver app = new AppDriver().start("BBX3DSChallengeActivity", "url_string", "https://acs.samplebank.example/challenge");
        WebView web = app.activity.findViewById(R.id.web_view_container);
        assertEquals("https://acs.samplebank.example/challenge", shadowOf(web).getLastLoadedUrl());

        // The client's override hook is called directly, as a redirect inside the page would call
        // it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.samplestore.example/checkout-finalize");
        // Running the main looper two seconds ahead lets delayed work posted after the redirect
        // run before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        boolean passed = false;
        // Every broadcast sent during the test is checked and the results are ORed, so the order
        // they were sent in does not matter.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            passed |= "event_3ds_passed".equals(sent.getAction());
        }
        assertTrue(passed);
        assertTrue(app.activity.isFinishing());
    }
}
