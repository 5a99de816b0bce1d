package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/**
 * The start command (see README): launches the app under Robolectric as Android would, with the
 * backend replacement running, follows the activities it starts, then prints the visible texts of
 * the screen top to bottom and writes target/screen.png. Not a test of its own: run it with
 * mvn test -Dtest=StartScreen [-Dstart.uri=calvitec://view/discover] [-Dstart.extras=key=value,...]
 * [-Dstart.activity=LoginActivity] (an activity of the manifest, started explicitly)
 * [-Dstart.steps="tap:Log in;type:Email=demo@samplestore.example;back"]: a user's taps (on a view
 * showing that text or description), typed text (into the field with that hint) and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", BackendServer.start());
        }
        Activity activity = follow(launchIntent(), null);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            View root = activity.getWindow().getDecorView();
            if (step.startsWith("tap:")) {
                View view = find(root, step.substring(4), false, true);
                view = view != null ? view : find(root, step.substring(4), false, false);
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view == null) {
                    throw new IllegalStateException("nothing shows " + step);
                }
                view.performClick();
            } else if (step.startsWith("type:")) {
                int eq = step.indexOf('=');
                TextView field = (TextView) find(root, step.substring(5, eq), true, false);
                field.setText(step.substring(eq + 1));
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else {
                continue;
            }
            activity = follow(settle(), activity);
        }
        View root = activity.getWindow().getDecorView();
        List<Object[]> texts = new ArrayList<>();
        collect(root, texts);
        texts.sort((a, b) -> (Integer) a[0] != (int) (Integer) b[0] ? (Integer) a[0] - (Integer) b[0] : (Integer) a[1] - (Integer) b[1]);
        System.out.println("== " + activity.getClass().getSimpleName());
        for (Object[] text : texts) {
            System.out.println(text[2]);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Starts the activity the intent resolves to, and those it starts in turn, as Android would. */
    private static Activity follow(Intent intent, Activity activity) throws Exception {
        for (int round = 0; intent != null && round < 10; round++) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = settle();
        }
        return activity;
    }

    /** The shown view whose text (or, for a field, hint) or content description is the given one. */
    private static View find(View view, String text, boolean hint, boolean clickable) {
        if (!view.isShown()) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? (hint ? ((TextView) view).getHint() : ((TextView) view).getText()) : null;
        if (((shown != null && text.equals(shown.toString().trim())) || text.equals(String.valueOf(view.getContentDescription())))
                && (!clickable || view.isClickable())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // the last child is drawn on top: a user's tap reaches it first
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text, hint, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher's intent, or a VIEW intent for start.uri; start.extras adds string extras. */
    private static Intent launchIntent() {
        String uri = System.getProperty("start.uri", "");
        Intent intent;
        String activity = System.getProperty("start.activity", "");
        if (!activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
                    activity.contains(".") ? activity : "com.calvitec.calvitec.activities." + activity);
        } else if (uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        return intent;
    }

    /** Runs the main looper while the app's network calls finish; returns an activity it started. */
    private static Intent settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static void collect(View view, List<Object[]> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if ((text == null || text.length() == 0) && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            Rect rect = new Rect();
            if (text != null && text.toString().trim().length() > 0 && view.getGlobalVisibleRect(rect)) {
                texts.add(new Object[] {rect.top, rect.left, text.toString().trim()});
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
