/*
 * Shared harness for Robolectric tests that drive the app's real screens against BackendServer.
 * Screens are built from the intents they start (next, waitForNext, open), and input goes through
 * real views (type, click, tap). After each action the main looper is run until the app's requests
 * are answered (quiet) or for a fixed time (settle); waitFor is the loop under both. The reading
 * helpers look at a showing dialog as well as the activity, and api and post let a test call the
 * server directly to set up data.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.android.volley.RequestQueue;
import lorvomex.ubidit.Activity.SplashScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a person would, against the replacement server: start from the launcher,
 * type into the real fields, click the real views, and wait until the answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class UbiditTestBase {

    @Before
    public void startHost() {
        BackendServer.start();
        SoLoader.setInTestMode();
        System.clearProperty(BackendServer.FAILING);
    }

    /** Makes the server answer these endpoints (names without ".php") with 503 until the next test. */
    public static void failing(String... endpoints) {
        // Endpoints are joined with commas into one system property, so a later call replaces the
        // earlier list instead of adding to it.
        System.setProperty(BackendServer.FAILING, String.join(",", endpoints));
    }

    /**
     * Runs the main looper, where the answers of background requests arrive, and its clock (frames,
     * delayed tasks) until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 20-second limit is wall-clock time, while each pass advances the looper's clock by
        // 25ms, so delayed tasks come due faster than in real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // The real sleep lets the worker threads that run requests make progress between
            // passes.
            sleep(25);
        }
    }

    /**
     * Runs the main looper until no request of the app is on its way and nothing is due on the looper,
     * three checks in a row: a request just handed to a worker thread counts only once the thread runs it.
     */
    public static void quiet() {
        // An array holds the counter so the lambda can change it across calls.
        int[] calm = {0};
        // While both pools are idle and the looper is idle, calm rises, and the wait ends at the
        // third such check in a row. Any busy check resets calm to 0, and the assignment's "> 0"
        // then yields false.
        waitFor("the app's requests to be answered", () -> requestsOnTheirWay() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
                ? ++calm[0] >= 3 : (calm[0] = 0) > 0);
    }

    private static int requestsOnTheirWay() {
        try {
            // Reads RequestQueue's static WORKERS pool by reflection; if that field is missing,
            // the test fails with an AssertionError instead of waiting.
            Field workers = RequestQueue.class.getDeclaredField("WORKERS");
            workers.setAccessible(true);
            // Only threads actually running a task count, so a task that is queued but not yet
            // picked up counts as nothing; this is why quiet needs three calm checks.
            return ((ThreadPoolExecutor) workers.get(null)).getActiveCount()
                    + ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending work (requests, image loads) finish for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            sleep(25);
        }
        // A last idle runs whatever is due at the looper's current time, so work posted during the
        // final pass does not stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, as Android starts it, and the screen it leads to. */
    public static Activity launch() {
        // setup takes the splash through create, start and resume, as the system would.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time let the splash's delayed start fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash);
    }

    /** Signs in through the sign-in screen and answers the home that opens. */
    public static Activity signIn(String user, String password) {
        Activity login = launch();
        type(login, R.id.et_user_name_login, user);
        type(login, R.id.et_password_login, password);
        login.findViewById(R.id.btn_login).performClick();
        return waitForNext(login);
    }

    /** Opens the activity that from has started. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(intent);
    }

    public static Activity waitForNext(Activity from) {
        // Peeks so the intent stays queued for next to take; this waits for the server's answer
        // that decides which screen comes next.
        waitFor("a screen started by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The class named in the intent's component is built with that same intent, so it sees
            // the extras its caller set; a class name not on the classpath becomes an
            // AssertionError.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The new screen's first requests are answered before the caller inspects it.
            quiet();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text without waiting, since typing alone sends no request; click is the helper that
     * waits through quiet.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        quiet();
    }

    /** The showing dialog on top, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is the newest dialog ever shown, so one that is already dismissed gives
        // null rather than a hidden dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Chooses a home menu entry and shows its screen at once, before any answer can arrive. */
    public static void pick(Activity home, String title) {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles must match exactly, and assertTrue fails when the activity reports the entry
            // as not handled.
            if (item.getTitle().toString().equals(title)) {
                assertTrue(home.onOptionsItemSelected(item));
            }
        }
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
    }

    /** A progress dialog still showing. */
    public static boolean spinnerShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Every dialog ever shown is scanned, not just the latest, so a spinner under a later
            // dialog still counts.
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Every text the screen shows: the activity's views, then a showing dialog's. */
    public static String screenText(Activity activity) {
        // Texts are gathered depth-first, one per line, from the activity first and then from a
        // showing dialog.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return String.join("\n", texts);
    }

    public static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> screenText(activity).contains(text));
    }

    /** The shown view whose text is the given one. */
    public static View viewWithText(View root, String text) {
        // Views that are not visible are skipped together with all their children.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, and the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view or list row holding it. */
    public static void tap(View view) {
        View child = view;
        // Climbs past views that take no clicks. A row inside a list hands its click to the list
        // with the row's position, because such rows are clicked through the AdapterView rather
        // than through performClick.
        while (!child.isClickable() && child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            child = parent;
        }
        // When no clickable ancestor exists, the topmost view reached is clicked anyway.
        child.performClick();
    }

    /** Clicks the shown text (a showing dialog's first). */
    public static void tap(Activity screen, String text) {
        // A showing dialog is searched first, then the activity's window.
        View view = dialog() == null ? null : viewWithText(dialog().getWindow().getDecorView(), text);
        view = view != null ? view : viewWithText(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing shown as " + text);
        }
        tap(view);
        quiet();
    }

    /** A test's own request to the server with text parts only (e.g. its data set up as another user). */
    public static JSONObject api(String endpoint, String... keysAndValues) {
        return post(endpoint, Collections.emptyMap(), keysAndValues);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            // An empty field shows its hint in brackets, so blank inputs still appear in the text.
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (textView.getError() != null) {
                // Errors are appended, so an empty password field with its error reads as the
                // bracketed hint followed by "(error: Please enter password)".
                text += " (error: " + textView.getError() + ")";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /** A test's own request to the server (e.g. its data set up as another user): api/NAME.php with text parts and file parts (name to path). */
    public static JSONObject post(String endpoint, Map<String, String> files, String... pairs) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://marketplace.example/api/" + endpoint + ".php").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=ubidit-test-part");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // pairs alternate name and value, and each text part becomes its own section after the
            // fixed boundary.
            for (int i = 0; i < pairs.length; i += 2) {
                body.write(("--ubidit-test-part\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n" + pairs[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                // File parts carry the file's own name in the header followed by its raw bytes.
                body.write(("--ubidit-test-part\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + new File(file.getValue()).getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(Files.readAllBytes(new File(file.getValue()).toPath()));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing boundary ends with "--", which marks the end of the multipart body.
            body.write("--ubidit-test-part--\r\n".getBytes(StandardCharsets.UTF_8));
            connection.getOutputStream().write(body.toByteArray());
            // The body goes out in one write and the reply is parsed as JSON. An error status such
            // as the 503 from failing makes getInputStream throw, and that failure, like any
            // other, becomes an AssertionError.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
