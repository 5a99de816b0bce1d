package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** In-app notifications: a pending sample choice lights the header dot and badges the menu's Boxes item. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeTest {

    @Test
    public void pendingNoticeShowsDotAndBadge() throws Exception {
        AppDriver app = new AppDriver().signIn();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.notification_dot).getVisibility());
        app.tap("Menu");
        assertTrue(app.texts().toString(), app.shows("CUSTOMIZATION"));
    }
}
