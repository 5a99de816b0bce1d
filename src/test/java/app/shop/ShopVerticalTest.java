package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 12: a vertical's shop lists the catalog's categories; a category opens its grid, and Back returns with the shop's title. */
@RunWith(RobolectricTestRunner.class)
public class ShopVerticalTest {

    @Test
    public void verticalLinkListsCategoriesAndBackKeepsTitle() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/shop/verticals/2");
        assertTrue(app.texts().toString(), app.shows("Grooming") && app.shows("Shave") && !app.shows("Skincare"));
        // the men's header image, not the women's one chosen before the vertical had loaded
        Bitmap header = ((BitmapDrawable) ((ImageView) app.activity.findViewById(R.id.header_image)).getDrawable()).getBitmap();
        Bitmap mens = BitmapFactory.decodeResource(app.activity.getResources(), R.drawable.shop_mens_header);
        assertEquals(mens.getPixel(0, 0), header.getPixel(0, 0));
        app.tap("Shave");
        assertTrue(app.texts().toString(), app.shows("Precision Shave Gel") && app.shows("SHAVE"));
        app.back();
        assertEquals("SHOP", ((TextView) app.activity.findViewById(R.id.navigation_title_item)).getText().toString());
        assertTrue(app.texts().toString(), app.shows("Grooming"));
    }
}
