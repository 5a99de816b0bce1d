package app.menu;

import static org.junit.Assert.assertEquals;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Country switch: picking the UK in the menu signs out to the login screen and moves the API to the UK host. */
@RunWith(RobolectricTestRunner.class)
public class CountrySwitchTest {

    @Test
    public void switchingToTheUkMovesTheApiHost() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.tap("Menu").tap("United States").tap("United Kingdom");
        assertEquals(LoginActivity.class, app.activity.getClass());
        String setting = System.clearProperty("api.base.url");
        try {
            assertEquals("api.samplestore-uk.example", ApiFactory.createRetrofit().baseUrl().host());
        } finally {
            System.setProperty("api.base.url", setting);
        }
    }
}
