package auth;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 2: a first launch shows the onboarding pages, swiped through; the last page's button opens the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void lastPageOpensSignIn() throws Exception {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.texts().toString(), app.shows("Welcome to Calvitec"));

        for (int page = 2; page <= 7; page++) {
            app.swipe("left");
        }
        app.tap("Sign in");
        assertTrue(app.texts().toString(), app.shows("Forgot password?"));
    }
}
