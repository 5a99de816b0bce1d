/*
 * Calls UserSession directly to check two rules. A missing sign-in time, or one over 15 minutes
 * old, counts as expired. Whether a stored sign-in exists depends on the country currently set in
 * Region.
 */
package com.calvitec.calvitec.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UserSession's rules: a 15-minute life, and a stored sign-in per country. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Test
    public void sessionLastsFifteenMinutes() {
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        // A null sign-in time counts as expired, as it would before any sign-in.
        session.signedInTime = null;
        assertTrue(session.isSessionExpired());
        // Times of 14 and 16 minutes ago fall either side of the 15-minute limit.
        session.signedInTime = minutesAgo(14);
        assertFalse(session.isSessionExpired());
        session.signedInTime = minutesAgo(16);
        assertTrue(session.isSessionExpired());
    }

    @Test
    public void signInIsKeptPerCountry() {
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        Region.setCountry(Region.Country.US);
        // The token is written under getSessionKey(2) while the country is US.
        session.preferencesEditor.putString(UserSession.getSessionKey(2), "token").commit();
        assertTrue(session.hasSession());
        Region.setCountry(Region.Country.GB);
        // The same stored token no longer counts once the country is GB.
        assertFalse(session.hasSession());
    }

    /**
     * Builds a Time set to now minus the given minutes, through milliseconds.
     */
    private static Time minutesAgo(int minutes) {
        Time time = new Time();
        time.setToNow();
        // The 1000L keeps the product in long arithmetic to match toMillis.
        time.set(time.toMillis(true) - minutes * 60 * 1000L);
        return time;
    }
}
