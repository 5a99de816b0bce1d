package auth;

import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 2: a first launch shows the onboarding pages; the last page's button opens the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void lastPageOpensSignIn() throws Exception {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.texts().toString(), app.shows("Welcome to Calvitec"));

        ((LoginActivity) app.activity).pager.setCurrentItem(6); // swiped to the last page
        AppDriver.settle();
        app.tap("Sign in");
        assertTrue(app.texts().toString(), app.shows("Forgot password?"));
    }
}
