/*
 * Picks an image file from the gallery for the profile photo, checks that the view shows it, then
 * saves it and loads it back.
 */
package app.account.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/** Job 47: a photo picked from the gallery shows, and Save keeps it as the profile photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProfilePhotoTest {

    @Test
    public void picksShowsAndKeepsThePhoto() throws Exception {
        // The picked file is a launcher icon from the app's own resources.
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Settings").tap("Change photo")
                .tap("PICK IMAGE").pick("src/main/res/mipmap/ic_launcher.png");
        ImageView shown = (ImageView) app.activity.findViewById(R.id.image_view);
        // The shown bitmap must be the picked file's width of 48 px, not a placeholder.
        assertEquals(48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Once a photo is chosen the "No image" text goes away and SAVE is offered.
        assertTrue(app.texts().toString(), !app.shows("No image") && app.shows("SAVE"));

        app.tap("SAVE");
        // After SAVE, loading the stored profile image gives the same width, so the photo was
        // kept.
        assertEquals(48, ImageUtils.loadProfileImage(app.activity, false).getWidth());
    }
}
