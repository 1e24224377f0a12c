/*
 * Checks the rules that guard posting and showing an owner's job, driving the owner's home screen
 * after signIn and reusing OwnerJobsTest's helpers for step one, photo picking and unique titles.
 * Each test covers one rule: step one's field checks, step two's category, bid-count and
 * four-photo limits, a sold job's details, or how a screen behaves when a server call fails or
 * answers after it was left. The shared helper sell hires a bid through the server so that a job
 * reads as sold, and OwnerJobsTest calls it as well.
 */
package lorvomex.ubidit;

import static lorvomex.ubidit.OwnerJobsTest.openJob;
import static lorvomex.ubidit.OwnerJobsTest.pickPhotos;
import static lorvomex.ubidit.OwnerJobsTest.uniqueTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import lorvomex.ubidit.Owner.Fragment.FragmentNotification;
import lorvomex.ubidit.application.AppConstant;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules posting and showing a job rest on: both add-job steps' checks, the photo limit, sold jobs. */
public class OwnerJobRulesTest extends UbiditTestBase {

    @Test
    public void stepOneRefusesEmptyFieldsAWrongZipAndAStartAboveTheMaximum() {
        // With every field empty, the first save must show errors on both the title and the city
        // field.
        Activity home = signIn("owner1", "owner123");
        click(home, R.id.btn_post_your_project_home_fragment);
        click(home, R.id.btn_save_next_add_job);
        assertEquals("Please Job Title", error(home, R.id.et_job_title_fragment_add_job));
        assertEquals("Please Enter  City ", error(home, R.id.et_job_city_fragment_add_job));

        type(home, R.id.et_job_title_fragment_add_job, uniqueTitle("Shed"));
        // A start of 3000 above a maximum of 2000 and a four-digit postal code are both refused;
        // step two must not appear, so tv_spinner stays absent.
        type(home, R.id.et_job_start_price_fragment_add_job, "3000");
        type(home, R.id.et_job_maximum_price_fragment_add_job, "2000");
        type(home, R.id.et_job_accept_price_fragment_add_job, "2500");
        type(home, R.id.et_job_description_fragment_add_job, "A new shed");
        type(home, R.id.et_job_address_fragment_add_job, "12 Main St");
        type(home, R.id.et_job_city_fragment_add_job, "Austin");
        type(home, R.id.et_job_state_fragment_add_job, "TX");
        type(home, R.id.et_job_country_fragment_add_job, "USA");
        type(home, R.id.et_job_postal_code_fragment_add_job, "7870");
        click(home, R.id.btn_save_next_add_job);
        waitForText(home, "Maximum price should be greater than Start price");
        assertEquals("Please enter US zip code", error(home, R.id.et_job_postal_code_fragment_add_job));
        assertNull(home.findViewById(R.id.tv_spinner));

        // After the alert is dismissed, a maximum equal to the start and a five-digit code let the
        // save reach step two, so an equal maximum passes.
        tap(home, "OK");
        type(home, R.id.et_job_maximum_price_fragment_add_job, "3000");
        type(home, R.id.et_job_postal_code_fragment_add_job, "78701");
        click(home, R.id.btn_save_next_add_job);
        waitFor("the second step", () -> home.findViewById(R.id.tv_spinner) != null);
    }

    @Test
    public void stepTwoRefusesNoCategoryAndNoProsTakesFourPhotosAtMostAndItsBellOpensTheNotifications() throws Exception {
        Activity home = signIn("owner1", "owner123");
        // CATAGORY_ID is static, so a category left over from an earlier test in the same process
        // would otherwise pass the category check.
        AppConstant.CATAGORY_ID = null; // as in a fresh app: no category picked yet
        OwnerJobsTest.stepOne(home, uniqueTitle("Barn"));
        click(home, R.id.btn_submit_job);
        waitForText(home, "Please select the category");
        assertEquals("Please Enter Number of Bids", error(home, R.id.et_add_job_number_of_pros_bid));
        tap(home, "OK");

        // Four photos fill the limit; a fifth tap only shows a toast, and the null next activity
        // shows that no picker was started.
        pickPhotos(home, R.id.btn_chosse_image, 4);
        click(home, R.id.btn_chosse_image);
        assertEquals("You can Upload only 4 photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The bell on step two replaces the owner's content frame with the notifications fragment.
        click(home, R.id.ib_notification);
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content_frame_owner) instanceof FragmentNotification);
    }

    @Test
    public void aSoldJobHidesItsPriceRowsAndTheEditButton() {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Deck");
        // The job is posted and sold through the server, so only the details screen is driven
        // through the UI.
        sell(OwnerJobsTest.postJobThroughServer(title));

        Activity details = openJob(home, title);
        assertTrue(screenText(details).contains("This job is closed"));
        // The edit button is made INVISIBLE and keeps its space, while the four price and bid rows
        // are GONE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_current_job_edit).getVisibility());
        for (int row : new int[]{R.id.table_row_start_price_current_post, R.id.table_row_maximum_current_post,
                R.id.table_row_accept_offer_current_post, R.id.table_row_number_of_bid_current_post}) {
            assertEquals(View.GONE, details.findViewById(row).getVisibility());
        }
    }

    @Test
    public void stepOneTakesItsSpinnerDownWhenTheNotificationsFail() {
        Activity home = signIn("owner1", "owner123");
        // The notifications call fails before step one opens, and the test passes only once
        // spinnerShown() turns false.
        failing("check_notifications");
        click(home, R.id.btn_post_your_project_home_fragment);
        waitFor("the spinner to go", () -> !spinnerShown());
    }

    @Test
    public void currentLocationAsksForThePermissionFirst() {
        Activity home = signIn("owner1", "owner123");
        click(home, R.id.btn_post_your_project_home_fragment);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // A last known GPS fix is given but no location permission is granted, so the tap must
        // request ACCESS_FINE_LOCATION and leave the city field empty.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(home, R.id.ib_get_current_location);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", ((TextView) home.findViewById(R.id.et_job_city_fragment_add_job)).getText().toString());
    }

    @Test
    public void stepOneLeftBeforeTheProfileFailsIsQuiet() {
        Activity home = signIn("owner2", "owner234");
        failing("view_profile_homeowner");
        // performClick and executePendingTransactions reach step one and go back at once, before
        // the failing profile call answers; quiet() then lets that answer arrive after the home
        // fragment is shown again.
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        home.findViewById(R.id.btn_post_your_project_home_fragment).performClick();
        fragments.executePendingTransactions();
        home.onBackPressed();
        fragments.executePendingTransactions();
        quiet();
        waitForText(home, "Post Your Project");
    }

    @Test
    public void stepTwoTakesACategoryTapWhenTheCategoriesFailed() {
        Activity home = signIn("owner1", "owner123");
        failing("get_all_categories");
        OwnerJobsTest.stepOne(home, uniqueTitle("Gate"));
        // With the categories call failing, tapping the category field must neither throw nor open
        // a list headed Select Category.
        click(home, R.id.tv_spinner);
        assertFalse(screenText(home).contains("Select Category"));
    }

    @Test
    public void photosAllUnpickedBeforeSubmitAreNotUploaded() throws Exception {
        Activity home = signIn("owner1", "owner123");
        String title = uniqueTitle("Bench");
        OwnerJobsTest.stepOne(home, title);
        click(home, R.id.tv_spinner);
        tap(home, "Plumbing");
        type(home, R.id.et_add_job_number_of_pros_bid, "3");
        // Picking the same two photos twice leaves none picked, so the server must return the
        // posted job with an empty job_images array.
        pickPhotos(home, R.id.btn_chosse_image, 2);
        pickPhotos(home, R.id.btn_chosse_image, 2); // the same two again: unpicked
        click(home, R.id.btn_submit_job);
        waitForText(home, "Your job has been posted.");
        String listing = OwnerJobsTest.listing(title).optString("listingID");
        assertEquals(0, api("my_job_details_view", "listingID", listing).optJSONArray("job_images").length());
    }

    /** owner1 hires contractor1's bid on the listing: the job is sold. */
    static void sell(String listing) {
        // User 2 bids 700 for owner 1, then every one of owner 1's offers on this listing is
        // accepted; tabsLeftBeforeTheirAnswersArriveAreQuiet later waits for this 700.
        api("add_new_bid_for_job", "bid_listing", listing, "bidder_ID", "2", "owner_ID", "1", "amount", "700", "bid_type", "Bid");
        JSONArray offers = api("offers_received", "userID", "1").optJSONArray("data");
        // If no offer matches the listing, nothing is accepted and the job stays unsold, and no
        // failure is raised here.
        for (int i = 0; i < offers.length(); i++) {
            if (listing.equals(offers.optJSONObject(i).optString("bid_listing"))) {
                api("accept_bid_from_offers_received", "job_owner_id", "1", "contractor_id", "2", "job_id", listing,
                        "job_bid_id", offers.optJSONObject(i).optString("bidID"));
            }
        }
    }

    /**
     * String.valueOf turns a missing error into the text "null", so callers can compare error
     * texts as strings without a null check.
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }
}
