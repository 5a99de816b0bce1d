package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app under Robolectric as Android would, with the
 * backend replacement running, follows the activities it starts, then prints the visible texts of
 * the screen top to bottom and writes target/screen.png. Not a test of its own: run it with
 * mvn test -Dtest=StartScreen [-Dstart.uri=calvitec://view/discover] [-Dstart.extras=key=value,...]
 * [-Dstart.activity=LoginActivity] (an activity of the manifest, started explicitly)
 * [-Dstart.steps="tap:Log in;type:Email=demo@samplestore.example;back"]: a user's taps (on a view
 * showing that text or description, or tap:#name on the view with the id R.id.name), typed text (into
 * the field with that hint, or type:#name=text), wait:SECONDS, swipe:left|right (the shown pager),
 * drag:#name=FROM,TO (a finger drawn across the view from FROM to TO percent of its width),
 * pick:FILE (answering the picker the app started), remote:KEY=VALUE (the backend replacement's
 * remote config) and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        String uri = System.getProperty("start.uri", "");
        String activity = System.getProperty("start.activity", "");
        if (!activity.isEmpty()) {
            app.start(activity, extras());
        } else if (!uri.isEmpty()) {
            app.open(uri);
        } else {
            app.launch();
        }
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.startsWith("tap:")) {
                app.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                app.type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else if (step.startsWith("wait:")) {
                app.wait(Integer.parseInt(step.substring(5)));
            } else if (step.startsWith("drag:")) {
                String[] percents = step.substring(step.indexOf('=') + 1).split(",");
                app.drag(step.substring(5, step.indexOf('=')), Integer.parseInt(percents[0]), Integer.parseInt(percents[1]));
            } else if (step.startsWith("swipe:")) {
                app.swipe(step.substring(6));
            } else if (step.startsWith("pick:")) {
                app.pick(step.substring(5));
            } else if (step.startsWith("remote:")) {
                // as the remote config's operator would: the backend replacement answers the new value
                server.BackendServer.get().store.config.getAsJsonObject("remote_config")
                        .addProperty(step.substring(7, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else if (step.equals("back")) {
                app.back();
            }
        }
        System.out.println("== " + app.activity.getClass().getSimpleName());
        for (String text : app.texts()) {
            System.out.println(text);
        }
        View root = app.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // the activity's window, then its dialogs' over it, placed by their gravity (dimming what lies behind), as on the display
        for (View window : app.windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != root && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor((int) (params.dimAmount * 255) << 24);
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** start.extras=key=value,... as name, value pairs (true and false as booleans). */
    private static Object[] extras() {
        java.util.List<Object> pairs = new java.util.ArrayList<>();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                pairs.add(pair.substring(0, eq));
                pairs.add(value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value) : value);
            }
        }
        return pairs.toArray();
    }
}
