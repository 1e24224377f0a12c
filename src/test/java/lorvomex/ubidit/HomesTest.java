/*
 * Tests the owner and contractor home screens against the backend that api() and post() reach.
 * Some tests seed data first, such as a job for owner 1 and a comment by user 2, and then sign in
 * with fixed seeded accounts to check categories, the notification badge, the unverified banner
 * and the contact-us form. select() and pick() switch menu entries. failing() makes named
 * endpoints fail, and quiet() ends the tests that leave screens before their requests answer.
 * Preferences are cleared between sign-ins that share one test, so each signIn() starts signed
 * out.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import lorvomex.ubidit.provider.Activity.Activity_Jobs_By_Category;

/** Owner home, contact us, contractor home. */
public class HomesTest extends UbiditTestBase {

    @Test
    public void ownerHomeShowsCategoriesCountAndNotifications() throws JSONException {
        // The nanoTime suffix lets the loop below find this run's job among jobs left by earlier
        // runs.
        String title = "Fence repair " + System.nanoTime();
        api("add_job", "list_uID", "1", "listing_title", title, "starting_", "100", "reserve", "300", "bin", "250",
                "listing_description", "Two panels", "list_catID", "1", "address", "1 Main St", "city", "Austin",
                "postal_code", "78701", "state", "Texas", "phone_number", "5125550100", "bid_limit", "3");
        JSONArray jobs = api("homeowner_current_jobs", "userID", "1").getJSONArray("data");
        String listing = "";
        // Matches on the unique title to get the new listing's id. If no job matches, listing
        // stays "" and the comment is sent with an empty listID.
        for (int i = 0; i < jobs.length(); i++) {
            if (jobs.getJSONObject(i).getString("listing_title").equals(title)) {
                listing = jobs.getJSONObject(i).getString("listingID");
            }
        }
        // A comment by user 2 on owner 1's job is what produces the notification the owner sees
        // after signing in.
        api("add_comment_for_job", "commUser", "2", "comment", "When can I see it?", "listID", listing);

        Activity home = signIn("owner1", "owner123");
        waitForText(home, "Plumbing");
        assertEquals(View.GONE, home.findViewById(R.id.tv_acoount_not_verify).getVisibility());
        TextView count = home.findViewById(R.id.tv_notification_count);
        waitFor("the notification count", () -> count.getVisibility() == View.VISIBLE);

        click(home, R.id.ib_notification);
        waitForText(home, "commented on \"" + title + "\": When can I see it?");
        // The badge number must equal the number of rows in the notification list, so it counts
        // exactly the listed notifications.
        assertEquals(count.getText().toString(), String.valueOf(((android.widget.ListView) home.findViewById(R.id.listViewNotification)).getCount()));

        select(home, "Home");
        waitForText(home, "Plumbing");
        tap(viewWithText(home.getWindow().getDecorView(), "Plumbing"));
        // Tapping a category starts Activity_Jobs_By_Category and passes "home_owner" as
        // user_type, so the shared jobs screen knows an owner opened it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Jobs_By_Category.class.getName(), intent.getComponent().getClassName());
        assertEquals("home_owner", intent.getStringExtra("user_type"));
    }

    @Test
    public void unverifiedOwnerSeesTheBanner() {
        Activity home = signIn("owner2", "owner234");
        waitForText(home, "Plumbing");
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_acoount_not_verify).getVisibility());
    }

    @Test
    public void unverifiedOwnersHomeStopsAskingOnceLeft() {
        Activity home = signIn("owner2", "owner234");
        waitForText(home, "Plumbing");
        // The fragment is fetched before leaving, because after the switch to Contact us it is no
        // longer in the content frame.
        Fragment owner = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content_frame_owner);
        select(home, "Contact us");
        // Reads the fragment's private handler and refreshRunnable fields by reflection, so the
        // fields must keep these names. No pending refresh means leaving stopped the repeated
        // check.
        Handler handler = ReflectionHelpers.getField(owner, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(owner, "refreshRunnable")));
    }

    @Test
    public void contractorHomeShowsCategoriesThatOpenTheirJobs() {
        Activity home = signIn("contractor1", "contractor123");
        waitForText(home, "Painting");
        tap(viewWithText(home.getWindow().getDecorView(), "Painting"));
        // Lets the tap's transition run before next() looks for the started jobs screen.
        settle(300);
        Activity jobs = next(home);
        assertEquals(Activity_Jobs_By_Category.class, jobs.getClass());
        waitForText(jobs, "Painting");

        // The home activity is still alive behind the jobs screen, so its notification button can
        // still be clicked.
        click(home, R.id.ib_notification_provider);
        waitForText(home, "Notifications");
    }

    @Test
    public void contactUsSendsTheMessageAndClearsTheForm() {
        // Runs the same form once as an owner and once as a contractor, since each home hosts its
        // own contact-us screen.
        for (String[] user : new String[][]{{"owner1", "owner123"}, {"contractor1", "contractor123"}}) {
            Activity home = signIn(user[0], user[1]);
            select(home, "Contact us");
            type(home, R.id.et_name_contact_us, "Ann Lee");
            type(home, R.id.et_telephone_number_contact_us, "5125550199");
            type(home, R.id.et_email_contact_us, "ann@mail.example");
            type(home, R.id.et_message_contact_us, "How do I change my phone number?");
            click(home, R.id.btn_submit_contact_us);
            waitForText(home, "Thank you for contacting us.");
            // After the success dialog the message field is empty again, so the form was reset.
            assertEquals("", ((EditText) home.findViewById(R.id.et_message_contact_us)).getText().toString());
            // Dismissed so the next pass's dialog() finds that pass's dialog, not this one.
            dialog().dismiss();
            // Clears the saved session with commit(), so it takes effect at once and the next
            // signIn() starts from the login screen.
            home.getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void contactUsRefusesEmptyAndMalformedFields() {
        Activity home = signIn("owner1", "owner123");
        select(home, "Contact us");
        type(home, R.id.et_name_contact_us, "Ann Lee");
        type(home, R.id.et_telephone_number_contact_us, "5125550199");
        // "ann@" has no domain and the message is left empty, while name and phone are valid.
        // Exactly two fields should fail.
        type(home, R.id.et_email_contact_us, "ann@");
        click(home, R.id.btn_submit_contact_us);
        settle(500);
        assertEquals("Please enter valid email id", ((EditText) home.findViewById(R.id.et_email_contact_us)).getError().toString());
        assertEquals("Please enter message", ((EditText) home.findViewById(R.id.et_message_contact_us)).getError().toString());
        assertNull(((EditText) home.findViewById(R.id.et_name_contact_us)).getError());
        // No dialog means the form sent nothing while fields were invalid.
        assertNull(dialog());
    }

    @Test
    public void leavingScreensBeforeTheirAnswersIsQuiet() {
        Activity home = signIn("owner1", "owner123");
        select(home, "Contact us");
        type(home, R.id.et_name_contact_us, "Ann Lee");
        type(home, R.id.et_telephone_number_contact_us, "5125550199");
        type(home, R.id.et_email_contact_us, "ann@mail.example");
        type(home, R.id.et_message_contact_us, "Please call me back.");
        // Calls performClick directly instead of click(), so the request is still outstanding when
        // the screen is switched right after.
        home.findViewById(R.id.btn_submit_contact_us).performClick();
        select(home, "Home");
        quiet();
        assertTrue(screenText(home).contains("Plumbing"));

        // Screens left at once, before their requests fail: the current jobs, the notifications, the home.
        failing("homeowner_current_jobs", "check_notifications", "get_all_categories");
        pick(home, "My current jobs");
        home.findViewById(R.id.ib_notification).performClick();
        pick(home, "Home");
        pick(home, "Contact us");
        quiet();
        assertTrue(screenText(home).contains("Submit"));
    }

    @Test
    public void aContractorHomeLeftBeforeItsRequestsFailIsQuiet() {
        Activity home = signIn("contractor1", "contractor123");
        // All three requests made by the contractor's home, recent jobs and notifications fail,
        // while the screens are left one after another.
        failing("get_all_categories", "check_notifications", "all_recent_jobs");
        pick(home, "Home");
        pick(home, "Recent jobs");
        pick(home, "Contact us");
        quiet();
        assertTrue(screenText(home).contains("Submit"));
    }

    /** Chooses a home menu entry, as the toolbar's overflow menu does. */
    private static void select(Activity home, String title) {
        // Unlike pick() alone, select() waits 300 ms so the chosen screen is in place before the
        // caller looks at it.
        pick(home, title);
        settle(300);
    }
}
