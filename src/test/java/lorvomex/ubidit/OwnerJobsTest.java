/*
 * Drives the owner's job screens end to end: posting through the two add-job steps, the current
 * jobs list, a job's details with its images, comments and bids, the two edit steps and the map.
 * Jobs are set up either through the screens (stepOne, postJob) or directly on the server
 * (postJobThroughServer). They are then found again by their unique title, through listing or
 * openJob, which taps the job's row and returns the next started activity. pickPhotos acts for the
 * user: it makes the photo files, taps them in the picker and hands the picker's result back to
 * the screen that asked for it. The helpers are static so that OwnerJobRulesTest and
 * OwnerOffersTest can reuse them.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lorvomex.ubidit.Activity.MapsActivity;
import lorvomex.ubidit.Owner.Activity.ActivityCurrent_job_Details;
import lorvomex.ubidit.Owner.Activity.Activity_Home_Owner;
import lorvomex.ubidit.Owner.Activity.Activity_update_current_job;
import lorvomex.ubidit.Owner.Activity.Activity_update_current_job_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The owner's jobs: post one, the current jobs and a job's details, edit, the map. */
public class OwnerJobsTest extends UbiditTestBase {

    @Test
    public void postsAJobWithTwoPhotos() throws Exception {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Fence");
        postJob(home, title, 2);
        showCurrentJobs(home);
        waitForText(home, title);
        // The listing's latitude is compared as a string with
        // String.valueOf(HostGeocoder.LATITUDE), so the number's format must match as well as its
        // value.
        assertEquals(String.valueOf(HostGeocoder.LATITUDE), listing(title).optString("latitude"));
    }

    @Test
    public void currentJobShowsImagesBidsAndComments() throws Exception {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Gutter");
        postJob(home, title, 2);
        Activity details = openJob(home, title);
        // enlargedImages leaves its dialog open, so it is dismissed before the comment field is
        // used.
        assertEquals(2, enlargedImages(details));
        dialog().dismiss();

        type(details, R.id.et_current_job_comment, "Please send photos");
        click(details, R.id.btn_current_job_comment_send);
        waitForText(details, "Your comment has been added.");
        tap(details, "OK");
        tap(details, "Comments");
        waitForText(details, "Please send photos");
        // Removing the only comment must bring back No comment yet, and a new job has no bids in
        // its history either.
        tap(details, "Remove");
        waitForText(details, "No comment yet");
        tap(details, "Bidding History");
        waitForText(details, "No bid yet");
    }

    @Test
    public void editsAJob() throws Exception {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Roof");
        postJob(home, title, 2);
        Activity details = openJob(home, title);
        click(details, R.id.btn_current_job_edit);
        Activity stepOne = waitForNext(details);
        waitForText(stepOne, title);
        // The new title and the start price 1500 are looked for again on the details screen after
        // the update.
        type(stepOne, R.id.et_job_title_update_job, title + " and gate");
        type(stepOne, R.id.et_start_price_update_job, "1500");
        Activity stepTwo = editStepTwo(stepOne);
        tap(stepTwo, "Plumbing");
        tap(stepTwo, "Electrical");
        RecyclerView stored = (RecyclerView) stepTwo.findViewById(R.id.recyclerview_update_image);
        // The first stored photo is removed and two are picked, so the job ends with 2 - 1 + 2 = 3
        // images in the enlarged view.
        stored.getChildAt(0).findViewById(R.id.ib_remove_image).performClick();
        waitForText(stepTwo, "The image has been removed.");
        tap(stepTwo, "OK");
        pickPhotos(stepTwo, R.id.btn_chosse_image, 2);
        click(stepTwo, R.id.btn_update_job);
        waitForText(stepTwo, "Your job has been updated.");
        tap(stepTwo, "Ok");

        // Confirming the update opens a fresh details screen, and that is where the new title and
        // price must appear.
        Activity updated = waitForNext(stepTwo);
        waitForText(updated, title + " and gate");
        assertTrue(screenText(updated).contains("1500"));
        assertEquals(3, enlargedImages(updated));
        dialog().dismiss();
        click(updated, R.id.btn_current_job_edit);
        // Step two of a second edit must show Electrical, the category tapped last.
        waitForText(editStepTwo(waitForNext(updated)), "Electrical");
    }

    @Test
    public void locationButtonOpensTheMapAtTheJobsPlace() {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Porch");
        postJobThroughServer(title);
        Activity details = openJob(home, title);
        click(details, R.id.ib_location);
        Activity map = waitForNext(details);
        assertEquals(MapsActivity.class, map.getClass());
        // The map screen takes its coordinates and address from the job that postJobThroughServer
        // stored; ReflectionHelpers reads its private fields because the host shows the
        // services-unavailable text instead of a map.
        assertEquals(new LatLng(30.5, -97.9), ReflectionHelpers.getField(map, "location"));
        assertEquals("5 Elm St", ReflectionHelpers.getField(map, "address"));
        assertTrue(screenText(map).contains("Google Play services are not available"));
    }

    @Test
    public void prevTwiceOnTheFirstImageThenNextStaysOnTheImages() throws Exception {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Shed");
        postJobThroughServer(title, 2);
        Activity details = openJob(home, title);
        // With two images, two prev taps on the first image and three next taps step past both
        // ends; the test passes if no tap throws.
        click(details, R.id.iv_prev_image_current_job);
        click(details, R.id.iv_prev_image_current_job);
        click(details, R.id.iv_next_image_current_job);
        click(details, R.id.iv_next_image_current_job);
        click(details, R.id.iv_next_image_current_job);
        click(details, R.id.iv_prev_image_current_job);
    }

    @Test
    public void aJobWhoseDetailsFailedTakesTapsOnItsPictureAndArrows() {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Walk");
        postJobThroughServer(title);
        showCurrentJobs(home);
        waitForText(home, title);
        // The details call fails only after the list has loaded, so the row opens a details screen
        // that never receives its job.
        failing("my_job_details_view");
        tap(home, title);
        Activity details = waitForNext(home);
        click(details, R.id.iv_next_image_current_job);
        click(details, R.id.iv_prev_image_current_job);
        click(details, R.id.iv_current_job_Details);
        // With no images loaded, the picture tap may open no dialog, or a dialog without the
        // enlarged list, but never the image list.
        assertTrue(dialog() == null || dialog().findViewById(R.id.recyclerview_large_image) == null);
    }

    @Test
    public void aJobLeftBeforeItsDetailsArriveIsQuiet() throws Exception {
        Activity home = signIn("owner1", "owner123");
        String listing = postJobThroughServer(uniqueTitle("Attic"), 1);
        // The screen is created and destroyed at once, before the details call answers; quiet()
        // then lets that late answer reach a destroyed screen.
        Intent intent = new Intent(home, ActivityCurrent_job_Details.class).putExtra("listing_id", listing).putExtra("sold", "");
        Robolectric.buildActivity(ActivityCurrent_job_Details.class, intent).create().destroy();
        quiet();
    }

    @Test
    public void tabsLeftBeforeTheirAnswersArriveAreQuiet() {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Vent");
        OwnerJobRulesTest.sell(postJobThroughServer(title)); // a sold job's details use the resources
        Activity details = openJob(home, title);
        TabLayout tabs = details.findViewById(R.id.tab_layout_curent_job);
        FragmentManager fragments = ((FragmentActivity) details).getSupportFragmentManager();
        // Tabs are selected in the order 2, 1, 0, 1, with pending transactions run each time, so
        // each tab is left while its request is still open; the details must still show the 700
        // bid that sell placed.
        for (int tab : new int[]{2, 1, 0, 1}) {
            tabs.getTabAt(tab).select();
            fragments.executePendingTransactions();
        }
        quiet();
        waitForText(details, "700");
    }

    @Test
    public void aFailedCommentRemovalTakesItsSpinnerDown() {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Sink");
        // The comment comes from user 2 through the server, so it is waiting in the Comments tab
        // when the owner opens the job.
        api("add_comment_for_job", "commUser", "2", "comment", "Is it leaking?", "listID", postJobThroughServer(title));
        Activity details = openJob(home, title);
        tap(details, "Comments");
        waitForText(details, "Is it leaking?");
        failing("remove_job_comment");
        tap(details, "Remove");
        waitFor("the spinner to go", () -> !spinnerShown());
    }

    @Test
    public void editStepTwoTakesACategoryTapWhenTheCategoriesFailed() {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Gate");
        postJobThroughServer(title);
        Activity details = openJob(home, title);
        click(details, R.id.btn_current_job_edit);
        Activity stepOne = waitForNext(details);
        // Waiting for the postal code makes sure the edit form is filled before the categories
        // call is made to fail, so only step two's load fails.
        waitFor("the job in the form", () -> screenText(stepOne).contains("78701"));
        failing("get_all_categories");
        click(stepOne, R.id.btn_next_update_job);
        Activity stepTwo = waitForNext(stepOne);
        click(stepTwo, R.id.tv_spinner_update_job);
        assertFalse(screenText(stepTwo).contains("Select Category"));
    }

    @Test
    public void anEditWhosePhotosWereAllUnpickedUploadsNone() throws Exception {
        Activity stepTwo = editStepTwoOfANewJob(uniqueTitle("Stair"), 0);
        pickPhotos(stepTwo, R.id.btn_chosse_image, 2);
        pickPhotos(stepTwo, R.id.btn_chosse_image, 2); // the same two again: unpicked
        click(stepTwo, R.id.btn_update_job);
        waitForText(stepTwo, "Your job has been updated.");
        // Step two's intent carries the job's id as listing_ID, so the server can be asked for the
        // job's images directly.
        String listing = stepTwo.getIntent().getStringExtra("listing_ID");
        assertEquals(0, api("my_job_details_view", "listingID", listing).optJSONArray("job_images").length());
    }

    @Test
    public void aRemovedPhotoFreesItsPlaceForANewOne() throws Exception {
        Activity stepTwo = editStepTwoOfANewJob(uniqueTitle("Shutter"), 4);
        RecyclerView stored = (RecyclerView) stepTwo.findViewById(R.id.recyclerview_update_image);
        // Four stored photos fill the limit; once one is removed and the list shows three, the
        // choose button must start the picker instead of refusing.
        stored.getChildAt(0).findViewById(R.id.ib_remove_image).performClick();
        waitForText(stepTwo, "The image has been removed.");
        tap(stepTwo, "OK");
        waitFor("the three photos left", () -> stored.getAdapter().getItemCount() == 3);
        click(stepTwo, R.id.btn_chosse_image);
        assertNotNull(shadowOf(stepTwo).getNextStartedActivity());
    }

    @Test
    public void aFailedPhotoRemovalTakesItsSpinnerDown() throws Exception {
        Activity stepTwo = editStepTwoOfANewJob(uniqueTitle("Hatch"), 1);
        failing("remove_job_image");
        RecyclerView stored = (RecyclerView) stepTwo.findViewById(R.id.recyclerview_update_image);
        // The removal call fails, and quiet() lets its answer arrive; after that the spinner must
        // be hidden.
        stored.getChildAt(0).findViewById(R.id.ib_remove_image).performClick();
        quiet();
        waitFor("the spinner to go", () -> !spinnerShown());
    }

    /** owner1's new job with that many photos, opened and edited up to step two. */
    static Activity editStepTwoOfANewJob(String title, int photos) throws Exception {
        Activity home = signIn("owner1", "owner123");
        postJobThroughServer(title, photos);
        Activity details = openJob(home, title);
        click(details, R.id.btn_current_job_edit);
        // The edit button opens step one, and editStepTwo goes on from there to step two.
        return editStepTwo(waitForNext(details));
    }

    static String uniqueTitle(String word) {
        // Keeps the last six decimal digits of System.nanoTime(); for example, 123456789012 gives
        // "Shed 789012". Titles from different calls differ only if those digits differ.
        return word + " " + System.nanoTime() % 1000000;
    }

    /** A new job's first step: the typed fields, the address from the current location; ends on the second step. */
    static void stepOne(Activity home, String title) {
        click(home, R.id.btn_post_your_project_home_fragment);
        type(home, R.id.et_job_title_fragment_add_job, title);
        type(home, R.id.et_job_start_price_fragment_add_job, "1200");
        type(home, R.id.et_job_maximum_price_fragment_add_job, "2500");
        type(home, R.id.et_job_accept_price_fragment_add_job, "2000");
        type(home, R.id.et_job_description_fragment_add_job, "Fix it well");
        type(home, R.id.et_job_country_fragment_add_job, "USA");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(-97.74);
        // A GPS provider with a last known fix and the fine location permission are both set
        // before the tap, so the form fills its address fields from that fix instead of asking for
        // the permission.
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(home, R.id.ib_get_current_location);
        String shown = screenText(home);
        // The typed start price must show with a thousands separator and the address fields must
        // be filled in form order; the whole screen text becomes the failure message.
        assertTrue(shown, shown.contains("1,200") && shown.contains("100 Congress Ave\nAustin\nTX\nUSA\n78701"));
        click(home, R.id.btn_save_next_add_job);
        // Step two counts as reached only when tv_spinner exists and no dialog is open, so an
        // alert left by step one makes this wait fail.
        waitFor("the categories", () -> home.findViewById(R.id.tv_spinner) != null && dialog() == null);
    }

    /** A new job through the screens: Plumbing, three pros and the given number of photos. */
    static void postJob(Activity home, String title, int photos) throws Exception {
        stepOne(home, title);
        click(home, R.id.tv_spinner);
        tap(home, "Plumbing");
        type(home, R.id.et_add_job_number_of_pros_bid, "3");
        if (photos > 0) {
            pickPhotos(home, R.id.btn_chosse_image, photos);
            // Every chosen photo must appear in step two's preview list before the job is
            // submitted.
            assertEquals(photos, ((RecyclerView) home.findViewById(R.id.recyclerview1)).getAdapter().getItemCount());
        }
        click(home, R.id.btn_submit_job);
        waitForText(home, "Your job has been posted.");
        tap(home, "Ok");
        // The home fragment's Post Your Project text marks the return from step two after the Ok
        // tap.
        waitForText(home, "Post Your Project");
    }

    static void showCurrentJobs(Activity home) {
        // Opens the current jobs by passing the toolbar's MENU_CURRENT_JOBS item straight to
        // onOptionsItemSelected, without showing the menu.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(Activity_Home_Owner.MENU_CURRENT_JOBS));
    }

    /** My current jobs, then the job's row: its details. */
    static Activity openJob(Activity home, String title) {
        showCurrentJobs(home);
        waitForText(home, title);
        tap(home, title);
        // The details screen is the activity that home started for the row; waiting for the title
        // there means its details call has answered.
        Activity details = waitForNext(home);
        waitForText(details, title);
        return details;
    }

    /** Step one of the edit, then its step two with the job's category shown. */
    static Activity editStepTwo(Activity stepOne) {
        // The class checks make a wrong screen fail here, not later at a field lookup.
        assertEquals(Activity_update_current_job.class, stepOne.getClass());
        waitFor("the job in the form", () -> screenText(stepOne).contains("78701"));
        click(stepOne, R.id.btn_next_update_job);
        Activity stepTwo = waitForNext(stepOne);
        assertEquals(Activity_update_current_job_2.class, stepTwo.getClass());
        // A non-empty category text shows that step two has loaded the job and its category.
        waitFor("the job's category", () -> ((TextView) stepTwo.findViewById(R.id.tv_spinner_update_job)).length() > 0);
        return stepTwo;
    }

    /** Taps the job's picture and counts the pictures the enlarged view holds. */
    static int enlargedImages(Activity details) {
        click(details, R.id.iv_current_job_Details);
        // The enlarged-image dialog stays open, and callers must dismiss it.
        return ((RecyclerView) dialog().findViewById(R.id.recyclerview_large_image)).getAdapter().getItemCount();
    }

    /** The host's part: count photos in the device's pictures folder; then the picker, checking each. */
    static void pickPhotos(Activity screen, int button, int count) throws Exception {
        // photo1.png to photoN.png are made before the picker opens, so the picker lists them; the
        // picker is then the next started activity.
        StartApp.makePhotos(count);
        click(screen, button);
        Activity picker = waitForNext(screen);
        for (int n = 1; n <= count; n++) {
            tap(picker, "photo" + n + ".png");
        }
        tap(picker, "Done");
        // The screen's pending startActivityForResult request is answered by hand with the
        // picker's result code and intent; settle(300) then lets the screen handle the result.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(300);
    }

    /** Test data set-up straight on the server: a job of owner1 (Painting, at 30.5,-97.9); answers its id. */
    static String postJobThroughServer(String title) {
        return postJobThroughServer(title, 0);
    }

    /** The same job with that many photos (made in the device's pictures folder). */
    static String postJobThroughServer(String title, int photos) {
        // Photo n becomes the part images[n-1], pointing at photoN.png in the public pictures
        // folder; for example, two photos give images[0] and images[1].
        Map<String, String> files = new HashMap<>();
        for (int n = 1; n <= photos; n++) {
            files.put("images[" + (n - 1) + "]", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo" + n + ".png").getPath());
        }
        try {
            // makePhotos throws checked exceptions; wrapping them in AssertionError keeps this
            // helper and its one-argument overload free of throws clauses.
            StartApp.makePhotos(photos);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The job is posted with fixed prices, category and place; its coordinates are what
        // locationButtonOpensTheMapAtTheJobsPlace expects on the map.
        post("add_job", files, "list_uID", "1", "listing_title", title, "starting_", "300", "reserve", "900", "bin", "800",
                "listing_description", "Paint the porch", "list_catID", "3", "address", "5 Elm St", "city", "Austin",
                "postal_code", "78701", "state", "TX", "phone_number", "5125550101", "bid_limit", "3",
                "latitude", "30.5", "longitude", "-97.9");
        // The id is found again by title among owner 1's current jobs, which is why titles must be
        // unique.
        return listing(title).optString("listingID");
    }

    /** owner1's job of that title as the server holds it. */
    static JSONObject listing(String title) {
        // Scans owner 1's current jobs for the first exact title match; with no match, the test
        // fails with the title in its message.
        JSONArray jobs = api("homeowner_current_jobs", "userID", "1").optJSONArray("data");
        for (int i = 0; i < jobs.length(); i++) {
            if (title.equals(jobs.optJSONObject(i).optString("listing_title"))) {
                return jobs.optJSONObject(i);
            }
        }
        throw new AssertionError("not posted: " + title);
    }
}
