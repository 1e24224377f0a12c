/*
 * Replays a scripted session against the app. run picks the first screen, which is either the
 * launcher's next screen or a signed-in home. For each step, perform drives the top screen, follow
 * opens what that screen started and unwinds finished screens, and show prints and captures the
 * result. The screens deque is a stack whose head is always the screen the steps act on, and
 * perform, follow and show all share it. Steps that only change the host (photos, location) or
 * replace the whole stack (signin) return before perform's settle-and-follow tail.
 */
package lorvomex.ubidit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.support.v7.widget.Toolbar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start (README): starts the replacement server, launches the splash as Android would,
 * optionally signs in (-Dubidit.user, -Dubidit.password) and performs the steps of -Dubidit.steps
 * (separated by ';') as a person would. After each step it prints the shown screen's texts and
 * saves a PNG of it in target/screens. Steps:
 *   tap:ID_OR_TEXT  type:ID=TEXT  menu:TITLE  rate:ID=STARS  date:YYYY-MM-DD  wait:TEXT  back
 *   signin:USER/PASSWORD  (the host's part:) photos:N  file:PATH  location:LAT,LNG
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends UbiditTestBase {

    /**
     * Stack of open screens, newest first: peek is the current screen, and the entries below it
     * are callers that may wait for a result.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Running screenshot number; "%02d" names the shots 00.png, 01.png and so on, so the 101st
     * shot gets three digits.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        String user = System.getProperty("ubidit.user", "");
        // With no ubidit.user, the launcher's own next screen starts the stack; otherwise signIn
        // goes through the sign-in form and its home becomes the first screen.
        screens.push(user.isEmpty() ? launch() : signIn(user, System.getProperty("ubidit.password", "")));
        settle(1500);
        show("start");
        // Steps are split on ';' and trimmed, and blank ones (from an empty property or a trailing
        // ';') are skipped; each step is then captured under its own text.
        for (String step : System.getProperty("ubidit.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                perform(step.trim());
                show(step.trim());
            }
        }
    }

    private void perform(String step) throws Exception {
        // The verb is everything before the first ':' and the arg is the rest without that colon,
        // so "type:et_name=Bo" gives "type" and "et_name=Bo", while "back" gives "back" and an
        // empty arg.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        Activity screen = screens.peek();
        switch (verb) {
            case "signin":
                // The old stack is dropped because a sign-in starts over from the launcher.
                screens.clear();
                // A shown splash (after sign-up) moves on first, and what it started is dropped.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
                shadowOf(screen).clearNextStartedActivities();
                // The saved user is cleared so the launcher shows the sign-in form instead of
                // going straight to a home; the arg must have the form USER/PASSWORD.
                screen.getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
                screens.push(signIn(arg.split("/")[0], arg.split("/")[1]));
                return;
            case "menu":
                Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // Titles match ignoring case, and every matching entry is selected, not only
                    // the first.
                    if (item.getTitle().toString().equalsIgnoreCase(arg)) {
                        screen.onOptionsItemSelected(item);
                    }
                }
                break;
            case "tap":
                tap(find(screen, arg));
                break;
            // Splitting with a limit of 2 keeps any '=' inside the typed text, so "et_note=a=b"
            // types "a=b".
            case "type":
                ((EditText) find(screen, arg.split("=", 2)[0])).setText(arg.split("=", 2)[1]);
                break;
            // The rating arg is split without a limit, so it must be exactly ID=STARS, with STARS
            // parsed as a float such as 3.5.
            case "rate":
                ((RatingBar) find(screen, arg.split("=")[0])).setRating(Float.parseFloat(arg.split("=")[1]));
                break;
            case "date":
                String[] ymd = arg.split("-");
                DatePickerDialog picker = (DatePickerDialog) dialog();
                // DatePickerDialog months are zero-based, so a month of 03 in the step is passed
                // as 2; the picker must already be showing, because dialog() returns only a
                // showing dialog.
                picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                // Pressing the positive button hands the chosen date to the app's listener, as a
                // person's OK would.
                picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
                break;
            case "wait":
                waitForText(screen, arg);
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "photos":
                makePhotos(Integer.parseInt(arg));
                return;
            case "file":
                // Consumes the request this screen last started for a result and answers it with
                // RESULT_OK and the file at PATH as a file Uri.
                ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
                shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg))));
                break;
            case "location":
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(arg.split(",")[0]));
                location.setLongitude(Double.parseDouble(arg.split(",")[1]));
                LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
                // Enabling the provider, setting a last known fix and granting fine location
                // prepare the host before the app asks; no screen changes, so there is nothing to
                // follow.
                shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
                shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                return;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        // Every screen-driving step waits for requests and delayed work, then follows any screen
        // the step opened or closed.
        settle(1500);
        follow(screen);
    }

    /** Opens what the screen started, and hands a finished screen's result back to its caller. */
    private void follow(Activity screen) {
        // Peeks without consuming the intent, so waitForNext can still take it and open it.
        Intent started = shadowOf(screen).peekNextStartedActivity();
        if (started != null) {
            // Only intents naming a class in this app's package are built; any other intent is
            // taken off the queue and only printed.
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(screen.getPackageName())) {
                screens.push(waitForNext(screen));
                settle(1500);
            } else {
                System.out.println(">> started outside the app: " + shadowOf(screen).getNextStartedActivity());
            }
        }
        // Unwinds every finished screen except the last one. Each popped screen's result code and
        // data go to the screen beneath it, through the for-result request that screen had
        // started. settle then lets the revealed screen react before the next check.
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            Activity done = screens.pop();
            ShadowActivity.IntentForResult request = shadowOf(screens.peek()).getNextStartedActivityForResult();
            if (request != null) {
                shadowOf(screens.peek()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            settle(1000);
        }
    }

    private View find(Activity screen, String idOrText) {
        // getIdentifier returns 0 when the arg is not an id name, and the arg is then matched as
        // shown text instead.
        int id = screen.getResources().getIdentifier(idOrText, "id", screen.getPackageName());
        Dialog dialog = dialog();
        View found = null;
        // A showing dialog is searched first because it covers the screen; the activity's own
        // window is searched only when the dialog holds no match.
        if (dialog != null) {
            found = id != 0 ? dialog.findViewById(id) : viewWithText(dialog.getWindow().getDecorView(), idOrText);
        }
        if (found == null) {
            found = id != 0 ? screen.findViewById(id) : viewWithText(screen.getWindow().getDecorView(), idOrText);
        }
        if (found == null) {
            throw new AssertionError("Nothing shown as " + idOrText);
        }
        return found;
    }

    /** The host's part: photos in the device's pictures storage, as a phone's camera leaves them. */
    static void makePhotos(int count) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Seeding with the count makes the same count write the same pixels on every run; each
        // photo is 240 by 240 pixels with a random 24-bit colour per pixel.
        Random random = new Random(count);
        for (int n = 1; n <= count; n++) {
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, random.nextInt(0x1000000));
                }
            }
            // Files are named photo1.png to photoN.png and overwrite earlier files of the same
            // name; a count of 0 only creates the folder.
            ImageIO.write(image, "png", new File(pictures, "photo" + n + ".png"));
        }
    }

    private void show(String step) throws Exception {
        Activity screen = screens.peek();
        System.out.println("==== " + step + " -> " + screen.getClass().getSimpleName() + " ====");
        System.out.println(screenText(screen));
        File dir = new File("target/screens");
        dir.mkdirs();
        // root is whatever sits on top: a showing dialog's window, or otherwise the page itself.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
        View page = screen.getWindow().getDecorView();
        // The bitmap takes the activity window's size, so a dialog is drawn over the page rather
        // than captured on its own.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.draw(canvas);
        if (root != page) {
            // The dialog is centred on the page. With a 720-pixel-wide page (360dp at xhdpi) and a
            // 600-pixel-wide dialog, it shifts right by (720 - 600) / 2 = 60.
            canvas.translate((page.getWidth() - root.getWidth()) / 2f, (page.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File file = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(">> screenshot " + file.getPath());
    }
}
