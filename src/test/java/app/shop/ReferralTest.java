package app.shop;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** Job 48: the refer-a-friend screen (deep link view/raf in the US) with the user's referral code and joined friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReferralTest {

    @Test
    public void showsTheReferralCode() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/raf");
        assertTrue(app.texts().toString(), app.shows("INVITE FRIENDS & EARN") && app.shows("dana") && app.shows("EMAIL INVITES"));
        assertTrue(app.texts().toString(), app.shows("Woohoo!") && app.texts().toString().contains("1 invites joined, $1.00 points earned"));
    }
}
