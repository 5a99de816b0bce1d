package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/**
 * Does the host's part for the start command and the job tests: starts activities as Android would
 * (resolving intents through the manifest, following those the app starts), runs the main looper
 * while the app's calls to the backend replacement finish, and acts as a user on what is shown.
 */
public class AppDriver {

    public Activity activity;

    /** The activity shown last, and the one the app last started for a result, until it is answered. */
    static Activity shown;
    static Intent asked;

    /** How long the waits let the host's clock go on: the wall clock, which goes on with the real one, goes on by that too. */
    static long waited;

    /** Starts the backend replacement (once) and points the app at it. */
    public static void backend() {
        display();
        String setting = System.getProperty("api.base.url");
        if (setting == null) {
            System.setProperty("api.base.url", BackendServer.start());
        } else if (setting.startsWith("http://127.0.0.1:")) {
            // the build's setting (a port per test JVM), read by the app from its creation on
            BackendServer.start(java.net.URI.create(setting).getPort());
        }
    }

    /** Starts the launcher, as a tap on the app's icon does. */
    public AppDriver launch() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Opens a deep link (a VIEW intent) as a browser or notification would. */
    public AppDriver open(String uri) throws Exception {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** Starts an activity of the manifest explicitly, e.g. "LoginActivity", with the given extras. */
    public AppDriver start(String activity, Object... extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
                activity.contains(".") ? activity : "com.calvitec.calvitec.activities." + activity);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], String.valueOf(extras[i + 1]));
            }
        }
        return start(intent);
    }

    /** Starts the activity the intent resolves to, and those it starts in turn. */
    public AppDriver start(Intent intent) throws Exception {
        backend();
        asked = null;
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        follow(intent);
        return this;
    }

    /** Signs in with the seed account through the sign-in screen; lands where the app goes next. */
    public AppDriver signIn() throws Exception {
        start("LoginActivity", "key_open_login", true);
        return type("Email", "demo@samplestore.example").type("Password", "password1").tap("Sign in");
    }

    /**
     * Taps the topmost shown view with that text or description, or "#name" with the id R.id.name
     * ("TEXT@N" or "#name@N": the Nth of them, top to bottom), as a finger does: a touch at the centre
     * of where it is drawn, which the topmost view there that takes clicks gets (after scrolling it
     * into sight if it is not: a list or grid is scrolled up by a finger until it shows the view, also one
     * whose row it had not laid out yet); one with nothing of it in sight at the list's end fails as a
     * missing one does.
     */
    public AppDriver tap(String text) throws Exception {
        View root = window();
        View view = target(root, text);
        for (View list; !inSight(view) && (list = scrollable(root, view)) != null; ) {
            String before = place(list);
            scroll(root, list);
            view = target(root, text);
            if (place(list).equals(before)) {
                break;
            }
        }
        Rect drawn = drawn(view, text);
        touch(root, drawn.exactCenterX(), drawn.exactCenterY(), drawn.exactCenterX(), drawn.exactCenterY(), 0, 0);
        follow(settle());
        return this;
    }

    /**
     * Drags on the shown view "#name" as a finger does: pressed at FROM percent of its width on its
     * vertical middle, moved in steps to TO percent, lifted (a slider's thumb).
     */
    public AppDriver drag(String name, int from, int to) throws Exception {
        View root = window();
        View view = find(root, id(name));
        drawn(view, name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float middle = at[1] + view.getHeight() / 2f;
        touch(root, at[0] + view.getWidth() * from / 100f, middle, at[0] + view.getWidth() * to / 100f, middle, 10, 0);
        follow(settle());
        return this;
    }

    /** The view "TEXT", "#name" or "TEXT@N" of tap, among the shown ones of the window (drawn in sight or not). */
    private View target(View root, String text) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)@(\\d+)").matcher(text);
        View view = nth.matches() ? nth(root, nth.group(1), Integer.parseInt(nth.group(2)))
                : text.startsWith("#") ? find(root, id(text)) : find(root, text, false, true);
        return view != null || text.startsWith("#") || nth.matches() ? view : find(root, text, false, false);
    }

    /**
     * The list that can scroll on to the view: the nearest around it that can scroll down, or, while no
     * row shows it yet, the topmost shown one that can (the one a finger's drag reaches).
     */
    private static View scrollable(View root, View view) {
        for (View around = view; around != null && around.getParent() instanceof View; ) {
            around = (View) around.getParent();
            if (around.canScrollVertically(1)) {
                return around;
            }
        }
        return view != null ? null : find(root, (java.util.function.Predicate<View>) list -> list.canScrollVertically(1));
    }

    /** Where a list stands: its first row shown, and that row's place (what a scroll moves). */
    private static String place(View list) {
        View first = list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0 ? ((ViewGroup) list).getChildAt(0) : list;
        int[] at = new int[2];
        first.getLocationOnScreen(at);
        return (list instanceof android.widget.AdapterView ? ((android.widget.AdapterView<?>) list).getFirstVisiblePosition() : 0)
                + "," + list.getScrollY() + "," + at[1];
    }

    /**
     * A finger's slow drag up the list, from low in it to high, held still before it lifts, as a user
     * scrolls on without a fling; then what the list loads meanwhile (its next page) comes.
     */
    private void scroll(View root, View list) throws Exception {
        Rect drawn = new Rect();
        list.getGlobalVisibleRect(drawn);
        touch(root, drawn.exactCenterX(), drawn.top + drawn.height() * 0.8f, drawn.exactCenterX(), drawn.top + drawn.height() * 0.2f, 10, 10);
        follow(settle());
    }

    /** Where the view is drawn in its window, after scrolling it into sight if it is not; fails if it shows nothing. */
    private Rect drawn(View view, String text) {
        Rect drawn = new Rect();
        if (!inSight(view) || !view.getGlobalVisibleRect(drawn)) {
            throw new AssertionError("nothing shows \"" + text + "\" among " + texts());
        }
        return drawn;
    }

    /** Whether something of the view shows, after its parents were asked to scroll it into sight (a ScrollView does). */
    private static boolean inSight(View view) {
        if (view != null && !view.getGlobalVisibleRect(new Rect())) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            frames(1);
        }
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    /** Swipes the shown pager one page ("left": to the next page, "right": back), as a finger does. */
    public AppDriver swipe(String direction) throws Exception {
        View root = window();
        View pager = find(root, androidx.viewpager.widget.ViewPager.class);
        if (pager == null) {
            throw new AssertionError("no pager among " + texts());
        }
        Rect drawn = new Rect();
        pager.getGlobalVisibleRect(drawn);
        float from = drawn.left + drawn.width() * (direction.equals("left") ? 0.8f : 0.2f);
        float to = drawn.left + drawn.width() * (direction.equals("left") ? 0.2f : 0.8f);
        touch(root, from, drawn.exactCenterY(), to, drawn.exactCenterY(), 10, 0);
        follow(settle());
        return this;
    }

    /**
     * Lets the host's clock go on that long, as a user who waits: what is posted meanwhile runs, frame
     * by frame, and the alarms that come due are delivered (as Android does).
     */
    public AppDriver wait(int seconds) throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (long end = SystemClock.uptimeMillis() + seconds * 1000L; ; ) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (alarm.triggerAtTime <= now(alarm)) {
                    shadowOf(alarms).fireAlarm(alarm);
                    follow(settle());
                }
            }
            if (SystemClock.uptimeMillis() >= end) {
                break;
            }
            // a second at most, and not past the next alarm: posts and frames run at their times
            long step = Math.min(1000, end - SystemClock.uptimeMillis());
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                step = Math.max(1, Math.min(step, alarm.triggerAtTime - now(alarm)));
            }
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            waited += step;
            drawFrame();
        }
        follow(settle());
        return this;
    }

    /**
     * The alarm's clock now: the wall clock the app reads (the real one), moved on by the waits, or the
     * time since boot.
     */
    private static long now(ShadowAlarmManager.ScheduledAlarm alarm) {
        return alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                ? System.currentTimeMillis() + waited : SystemClock.elapsedRealtime();
    }

    /** A finger's touch: down at the first point, moves (one a frame) to the last, held there that many frames, then up. */
    private static void touch(View root, float x0, float y0, float x1, float y1, int moves, int held) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x0, y0));
        for (int i = 1; i <= moves + held; i++) {
            frames(1);
            int step = Math.min(i, moves);
            root.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / moves, y0 + (y1 - y0) * step / moves));
        }
        frames(1);
        root.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x1, y1));
    }

    private static MotionEvent event(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    /** Runs that many frames of the display: the clock goes on by a frame each, and the windows are drawn. */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
            drawFrame();
        }
    }

    /** Types into the shown field with that hint, or "#name": the field with the id R.id.name (or the field inside it). */
    public AppDriver type(String hint, String value) throws Exception {
        View root = window();
        View view = hint.startsWith("#") ? find(root, id(hint)) : find(root, hint, true, false);
        if (view != null && !(view instanceof TextView)) {
            view = find(view, EditText.class);
        }
        if (view == null) {
            throw new AssertionError("no field \"" + hint + "\" among " + texts());
        }
        ((TextView) view).setText(value);
        return this;
    }

    /**
     * Answers the activity the app started for a result (the gallery or the camera) with that image,
     * as the picker app would: the gallery with a content URI of the media store, the camera with the photo.
     */
    public AppDriver pick(Object image) throws Exception {
        if (asked == null) {
            throw new AssertionError("no picker was started among " + texts());
        }
        File file = new File(String.valueOf(image));
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                data.putExtra("data", BitmapFactory.decodeStream(in));
            }
        } else {
            Gallery.files.add(file);
            Robolectric.setupContentProvider(Gallery.class, "media");
            data.setData(Uri.parse("content://media/external/images/media/" + Gallery.files.size()));
            // its content, read as a stream of the file (the host can't close a ParcelFileDescriptor)
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(data.getData(), () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
        }
        Intent request = asked;
        asked = null;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        follow(settle());
        return this;
    }

    /**
     * The media store as far as a picked image needs it: its path in the shared storage, which the app
     * may not open itself (scoped storage, Android 10 on), so that it reads the content through the store.
     */
    public static class Gallery extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        private static File file(Uri uri) {
            return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[] {"/storage/emulated/0/Pictures/" + file(uri).getName()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Presses Back: a dialog shown over the activity gets it first, as on Android. */
    public AppDriver back() throws Exception {
        View root = window();
        if (root != activity.getWindow().getDecorView()) {
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else {
            activity.onBackPressed();
        }
        follow(settle());
        return this;
    }

    /** What the screen shows, top to bottom (a field's hint in brackets while it is empty). */
    public List<String> texts() {
        List<Object[]> found = new ArrayList<>();
        collect(window(), found);
        found.sort((a, b) -> !a[0].equals(b[0]) ? (Integer) a[0] - (Integer) b[0] : (Integer) a[1] - (Integer) b[1]);
        List<String> texts = new ArrayList<>();
        for (Object[] text : found) {
            texts.add((String) text[2]);
        }
        return texts;
    }

    /**
     * The activity's own window and those shown over it (its dialogs', which take its token), bottom
     * to top, as on the display.
     */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.isShown() && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).token == activity.getWindow().getAttributes().token) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The topmost window: the one a finger touches and whose texts an eye reads. */
    private View window() {
        List<View> windows = windows();
        return windows.isEmpty() ? activity.getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    /** Whether some shown view says exactly this. */
    public boolean shows(String text) {
        return texts().contains(text);
    }

    private void follow(Intent intent) throws Exception {
        Activity below = null;
        for (int round = 0; intent != null && round < 10; round++) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            below = activity != null && !activity.isFinishing() ? activity : below;
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shown = activity;
            intent = settle();
            if (intent == null && activity.isFinishing() && below != null) {
                // it ended by itself: the activity below it shows again, as on Android
                activity = below;
                shown = below;
            }
        }
    }

    /** Runs the main looper while the app's network calls finish; returns an activity it started. */
    public static Intent settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        // quiet for a second of both clocks: on a busy machine a step takes longer than the frame
        // the app's clock goes on by, and posts delayed by up to a second must still run
        display();
        int quietSteps = 0;
        long deadline = System.currentTimeMillis() + 60000;
        while ((System.currentTimeMillis() - quietSince < 1000 || quietSteps < 63) && System.currentTimeMillis() < deadline) {
            Thread.sleep(FRAME);
            // the app's clock goes on with the real one, a frame at a time: drawers slide, lists
            // scroll, animations end, delayed posts run
            frames(1);
            quietSteps++;
            if (callInFlight()) {
                quietSince = System.currentTimeMillis();
                quietSteps = 0;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && forResult(next)) {
                asked = next; // a picker the user answers (pick)
            } else if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Whether the app started this activity for a result (the started activities' request codes, in the same order). */
    private static boolean forResult(Intent intent) {
        for (IntentForResult started; shown != null && (started = shadowOf(shown).getNextStartedActivityForResult()) != null; ) {
            if (started.intent == intent) {
                return started.requestCode >= 0;
            }
        }
        return false;
    }

    /** A frame's length, ms: the display's frames come only as the host's clock goes on by one. */
    private static final long FRAME = 16;

    private static void display() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(FRAME));
    }

    /** The display's frame buffer, as large as the largest window drawn. */
    private static Bitmap screen;

    /**
     * Draws the windows whole as a display would, so that views animating by scrolling (drawers) or by
     * animations go on, and views keep what they work out as they draw (a slider's thumbs' places).
     */
    private static void drawFrame() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.getWidth() > 0) {
                if (screen == null || screen.getWidth() < root.getWidth() || screen.getHeight() < root.getHeight()) {
                    screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // the frame's time, which the window's views animate by (their window sets it as it draws)
                Object window = ReflectionHelpers.getField(root, "mAttachInfo");
                if (window != null) {
                    ReflectionHelpers.setField(window, "mDrawingTime", SystemClock.uptimeMillis());
                }
                try {
                    root.draw(new Canvas(screen));
                } catch (ClassCastException | ArrayIndexOutOfBoundsException e) {
                    // Robolectric's canvas draws no RGB_565 bitmap (the onboarding's); scrolls have stepped
                }
            }
        }
    }

    /**
     * Whether an HTTP call is under way on another thread: OkHttp names its thread after the
     * call's URL meanwhile; a running thread in the HTTP client, its converter, the backend or
     * the remote-config stand-in (images, fetched from hosts that don't exist here, don't count).
     */
    private static boolean callInFlight() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("OkHttp http")) {
                return true;
            }
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("okhttp3.") || name.startsWith("retrofit2.") || name.startsWith("com.google.gson.")
                        || name.startsWith("server.") || name.startsWith("com.google.firebase.")) {
                    return true;
                }
            }
        }
        return false;
    }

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

    /** The id R.id.name of "#name", looked up in the app's resources. */
    private int id(String name) {
        int id = activity.getResources().getIdentifier(name.substring(1), "id", activity.getPackageName());
        if (id == 0) {
            throw new AssertionError("the app has no id " + name);
        }
        return id;
    }

    /** The nth (from 1) shown view, top to bottom, that shows that text or has that id ("#name"). */
    private View nth(View root, String text, int n) {
        List<View> found = new ArrayList<>();
        matching(root, text.startsWith("#") ? (Object) id(text) : text, found);
        found.sort(java.util.Comparator.comparingInt(view -> {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            return at[1];
        }));
        return n <= found.size() ? found.get(n - 1) : null;
    }

    private static void matching(View view, Object textOrId, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (textOrId.equals(view.getId()) || textOrId.equals(String.valueOf(view.getContentDescription()))
                || (view instanceof TextView && textOrId.equals(((TextView) view).getText().toString().trim()))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            matching(((ViewGroup) view).getChildAt(i), textOrId, found);
        }
    }

    /** The topmost shown view with that id, of that class, or that the test passes. */
    @SuppressWarnings("unchecked")
    private static View find(View view, Object idOrClass) {
        if (!view.isShown()) {
            return null;
        }
        if (idOrClass.equals(view.getId()) || (idOrClass instanceof Class && ((Class<?>) idOrClass).isInstance(view))
                || (idOrClass instanceof java.util.function.Predicate && ((java.util.function.Predicate<View>) idOrClass).test(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), idOrClass);
                if (found != null) {
                    return found;
                }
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
