package app.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 7: a guest who favourites a product is asked to sign in; after signing in the favourite goes on. */
@RunWith(RobolectricTestRunner.class)
public class AuthSuggestTest {

    @Test
    public void guestFavouriteAsksToSignIn() throws Exception {
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        app.activity.findViewById(R.id.favorite_button).performClick();
        AppDriver.settle();
        assertTrue(app.texts().toString(), app.shows("Sign in to continue"));

        app.tap("Sign in").type("Email", "demo@samplestore.example").type("Password", "password1").tap("Sign in");
        // signed in, the parked favourite goes on: its list picker opens
        assertEquals(NavigationActivity.class, app.activity.getClass());
        assertTrue(app.texts().toString(), app.shows("[New list]"));
    }
}
