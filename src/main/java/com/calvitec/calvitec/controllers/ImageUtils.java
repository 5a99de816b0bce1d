/*
 * Static helpers for images: swapping drawable resource ids by region, cropping bitmaps to a
 * circle, saving a shareable PNG to the public downloads folder, scaling resources to the screen
 * or to dp sizes, loading URLs into SimpleDraweeView with a default-URL fallback, and saving,
 * loading and deleting a profile picture. The profile methods share one naming rule inside the
 * private "imageDir" directory, "tmpProfile.jpg" or "profile.jpg" chosen by isTemp, so a save and
 * a later load with the same flag touch the same file. The two id maps are filled in static blocks
 * and read by mapResourceId.
 */
package com.calvitec.calvitec.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.BBXImage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import app.api.ConfigManager;

public class ImageUtils {
    /**
     * Ordinal 1 looks the id up in defaultResourceIds and ordinal 2 in altResourceIds. An id with
     * no entry, or any other ordinal, returns the input unchanged.
     */
    public static int mapResourceId(int id) {
        // the region's ordinal selects the localized resource map
        switch (Region.country.ordinal()) {
            case 1:
                return defaultResourceIds.get(id) != null ? defaultResourceIds.get(id) : id;
            case 2:
                return altResourceIds.get(id) != null ? altResourceIds.get(id) : id;
            default:
                return id;
        }
    }

    /**
     * Produces a square of side min(width, height) in which only a circle of that diameter keeps
     * the source's pixels. For example, a 200x100 source gives a 100x100 output with radius 50.
     * The source is drawn at the origin, so the square taken is its top-left part, not its center.
     */
    public static Bitmap toCircleBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap output;

        if (source.getWidth() > source.getHeight()) {
            output = Bitmap.createBitmap(source.getHeight(), source.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(source.getWidth(), source.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        final float roundPx;

        if (source.getWidth() > source.getHeight()) {
            // Integer division happens before the float conversion, so an odd side such as 101
            // gives a radius of 50.
            roundPx = source.getHeight()/2;
        }
        else roundPx = source.getWidth()/2;

        paint.setAntiAlias(true);
        // Clears the output to fully transparent, so pixels outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle was already drawn, which masks the
        // bitmap to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    public static Uri saveShareImage(Drawable drawable)
    {
        if (drawable == null) {
              return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            return null;
        }

        try{
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Creates the downloads directory if it is absent, so the FileOutputStream can open
            // the file.
            f.getParentFile().mkdirs();

            FileOutputStream fileOutputStream = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.close();
            return Uri.fromFile(f);
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the resource's bounds only, then decodes it fully and scales it to the window width
     * while keeping the aspect ratio. For example, a 1000x2000 image on a 1080-pixel-wide window
     * becomes 1080x2160.
     */
    public static BitmapDrawable scaledBackground(Activity act, int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(act.getResources(), res, options);

        Point windowSize = new Point();

        act.getWindowManager().getDefaultDisplay().getSize(windowSize);

        Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(act.getResources(), res), windowSize.x, options.outHeight * windowSize.x / options.outWidth, false);

        return new BitmapDrawable(act.getResources(), bmp);
    }

    /**
     * Converts dp to pixels with the display density and stretches the resource to exactly that
     * size, without keeping its aspect ratio. For example, 100x50 dp at density 2.0 gives 200x100
     * pixels.
     */
    public static Bitmap decodeScaledBitmap(Resources resources, int res, int dpWidth, int dpHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, res, options);

        Point windowSize = new Point();
        final float scale = resources.getDisplayMetrics().density;

        windowSize.x = (int) ((float) dpWidth * scale);
        windowSize.y = (int) ((float) dpHeight * scale);

        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, res), windowSize.x, windowSize.y, false);
    }

    /**
     * Does nothing for a null image; otherwise it delegates with the image's URL.
     */
    public static void loadImage(BBXImage image, SimpleDraweeView view, int placeHolderResourceId) {
        if (image != null) {
            loadImageUrl(image.getUrl(), view, placeHolderResourceId);
        }
    }

    /**
     * A null or empty URL is replaced by the configured default image URL, or by a built-in URL
     * when no config is loaded. A placeholder id of -1 means no placeholder is set. A null view is
     * ignored.
     */
    public static void loadImageUrl(String url, SimpleDraweeView view, int placeHolderResourceId) {
        if (view != null) {
            if (url == null || url.length() <= 0) {
                BBXConfig config = ConfigManager.getConfig();
                if (config != null) {
                    url = config.getDefaultImageUrl();
                } else {
                    url = "https://cdn.example/img/site/logo-square.png";
                }
            }

            view.setImageURI(url);

            if (placeHolderResourceId != -1) {
                view.getHierarchy().setPlaceholderImage(placeHolderResourceId);
            }
        }
    }

    /**
     * Reads the stored profile file in two passes: a bounds-only decode to measure it, then a real
     * decode downsampled toward 360 pixels on the shorter side. Any IOException, including a
     * missing file, results in null.
     */
    public static Bitmap loadProfileImage(Context context, boolean isTemp) {
        try {
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

            String fileName = (isTemp ? "tmpProfile" : "profile") + ".jpg";

            File mypath = new File(directory, fileName);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(mypath);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }
            // The sample factor is the integer quotient of the shorter side by 360. For example, a
            // 1000x800 image gives 800/360 = 2, which decodes to 500x400; sides of 360 or less are
            // decoded at full size.
            int size = Math.min(options.outHeight, options.outWidth);
            options.inJustDecodeBounds = false;
            int desiredSize = 360;
            if (size > desiredSize) {
                options.inSampleSize = (int) size / desiredSize;
            }

            FileInputStream imageStream = new FileInputStream(mypath);
            try {
                return BitmapFactory.decodeStream(imageStream, null, options);
            } finally {
                imageStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns File.delete's result, which is false when the file does not exist.
     */
    public static boolean deleteProfileImage(Context context, boolean isTemp) {
        try {
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

            String fileName = (isTemp ? "tmpProfile" : "profile") + ".jpg";

            File myPath = new File(directory, fileName);

            return myPath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bitmap as PNG at quality 100 into the file named by isTemp and returns the
     * directory's absolute path rather than the file's path. It returns null for a null image or
     * when writing fails. BitmapFactory detects the format from the content, so loadProfileImage
     * still decodes the file despite the .jpg name.
     */
    public static String saveProfileImage(Bitmap image, Context context, boolean isTemp) {
        if (image != null) {
            int size = Math.min(image.getHeight(), image.getWidth());

            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

            String fileName = (isTemp ? "tmpProfile" : "profile") + ".jpg";

            File mypath = new File(directory, fileName);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mypath);

                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }

            return directory.getAbsolutePath();
        }

        return null;
    }

    /**
     * Resource id replacements used by mapResourceId when the region ordinal is 2, mapping each
     * source id to the id shown instead.
     */
    public static final HashMap<Integer, Integer> altResourceIds = new HashMap<>();
    static {
        altResourceIds.put(R.drawable.giftsub_length_banner_women, 2131231004);
        altResourceIds.put(2131231173, 2131231175);
        altResourceIds.put(2131231177, 2131231179);
        altResourceIds.put(2131231132, 2131231133);
        altResourceIds.put(2131231117, 2131231119);
        altResourceIds.put(2131231120, 2131231122);
        altResourceIds.put(2131231123, 2131231125);
        altResourceIds.put(2131231126, 2131231128);
        altResourceIds.put(2131231129, 2131231131);
    }

    /**
     * Resource id replacements used by mapResourceId when the region ordinal is 1; the keys match
     * those of altResourceIds.
     */
    public static final HashMap<Integer, Integer> defaultResourceIds = new HashMap<>();
    static {
        defaultResourceIds.put(R.drawable.giftsub_length_banner_women, 2131231002);
        defaultResourceIds.put(2131231173, 2131231174);
        defaultResourceIds.put(2131231177, 2131231178);
        defaultResourceIds.put(2131231132, 2131231133);
        defaultResourceIds.put(2131231117, 2131231118);
        defaultResourceIds.put(2131231120, 2131231121);
        defaultResourceIds.put(2131231123, 2131231124);
        defaultResourceIds.put(2131231126, 2131231127);
        defaultResourceIds.put(2131231129, 2131231130);
    }
}
