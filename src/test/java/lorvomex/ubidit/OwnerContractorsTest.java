/*
 * Tests owner 1's views of jobs by category and of contractors, against the shared backend. Jobs,
 * bids, comments, hires and reviews are seeded through api() and post(), partly with helpers from
 * OwnerOffersTest and OwnerJobsTest. The test then signs in and walks category, job-detail,
 * contractor-list, profile and review screens. failing() and quiet() cover detail screens whose
 * request fails or is left unanswered. The class-wide screen qualifier applies to every test
 * except the one that sets a wide screen.
 */
package lorvomex.ubidit;

import static lorvomex.ubidit.OwnerOffersTest.MARIA;
import static lorvomex.ubidit.OwnerOffersTest.OWNER;
import static lorvomex.ubidit.OwnerOffersTest.bid;
import static lorvomex.ubidit.OwnerOffersTest.job;
import static lorvomex.ubidit.OwnerOffersTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import lorvomex.ubidit.Owner.Activity.Activity_Catagorywise_job_details_homeowner;
import lorvomex.ubidit.Owner.Activity.Activity_Contractor_List;
import lorvomex.ubidit.Owner.Activity.Activity_Provider_Details;
import lorvomex.ubidit.Owner.Activity.Activity_view_more_reviews;
import lorvomex.ubidit.provider.Activity.Activity_Jobs_By_Category;

/** Jobs in a category and find a contractor, from owner1's home. */
@Config(qualifiers = "w360dp-h1280dp")
public class OwnerContractorsTest extends UbiditTestBase {

    @Test
    public void aCategoryListsItsJobsAndOpensTheOwnersView() throws Exception {
        String title = unique("Shower");
        // The bundled image is copied to a real temporary file because post() uploads from a file
        // path given as the images[0] part.
        File photo = File.createTempFile("shower", ".png");
        Files.copy(getClass().getResourceAsStream("/backend/plumbing.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        post("add_job", Collections.singletonMap("images[0]", photo.getPath()), "list_uID", OWNER, "listing_title", title, "starting_", "100",
                "reserve", "300", "bin", "250", "listing_description", "Regrout the shower", "list_catID", "1", "address", "12 Oak Lane",
                "city", "Austin", "postal_code", "78701", "state", "Texas", "phone_number", "5125550101", "bid_limit", "5");
        // The unique title makes the first search hit this run's job, whose listingID the bid and
        // comment then use.
        String id = api("search_in_recent_jobs", "search_term", title).getJSONArray("data").getJSONObject(0).getString("listingID");
        bid(id, MARIA, "130");
        api("add_comment_for_job", "commUser", MARIA, "comment", "Which tiles are they?", "listID", id);

        Activity home = signIn("owner1", "owner123");
        waitForText(home, "Plumbing");
        tap(home, "Plumbing");
        Activity jobs = next(home);
        assertEquals(Activity_Jobs_By_Category.class, jobs.getClass());
        waitForText(jobs, title);
        tap(jobs, title);
        Activity details = next(jobs);
        assertEquals(Activity_Catagorywise_job_details_homeowner.class, details.getClass());
        waitForText(details, "Regrout the shower");
        click(details, R.id.iv_current_job_Details);
        // The large-image dialog's list holds exactly one item, the one image uploaded above.
        assertEquals(1, ((RecyclerView) dialog().findViewById(R.id.recyclerview_large_image)).getAdapter().getItemCount());
        dialog().dismiss();
        tap(details, "Bidding History");
        waitForText(details, "Maria Lopez");
        assertTrue(screenText(details).contains("130"));
        tap(details, "Comments");
        waitForText(details, "Which tiles are they?");
    }

    @Test
    public void aJobWhoseDetailsFailedTakesTapsOnItsPictureAndArrows() {
        Activity home = signIn("owner1", "owner123");
        String id = OwnerJobsTest.postJobThroughServer(unique("Tub"), 1);
        // Only the details request fails, after the job exists, so the screen opens with no
        // details loaded.
        failing("my_job_details_view");
        Activity details = open(new Intent(home, Activity_Catagorywise_job_details_homeowner.class).putExtra("listing_id", id));
        click(details, R.id.iv_next_image_current_job);
        click(details, R.id.iv_prev_image_current_job);
        click(details, R.id.iv_current_job_Details);
        // Passes if tapping the picture opened nothing, or opened a dialog without the image list.
        // The arrow and picture taps must not crash without details.
        assertTrue(dialog() == null || dialog().findViewById(R.id.recyclerview_large_image) == null);
    }

    @Test
    public void aJobLeftBeforeItsDetailsArriveIsQuiet() {
        Activity home = signIn("owner1", "owner123");
        String id = OwnerJobsTest.postJobThroughServer(unique("Drain"), 1);
        Intent intent = new Intent(home, Activity_Catagorywise_job_details_homeowner.class).putExtra("listing_id", id);
        // Creates and destroys the screen at once, so its details request answers after the
        // activity is gone. quiet() then ends the test with that late answer.
        Robolectric.buildActivity(Activity_Catagorywise_job_details_homeowner.class, intent).create().destroy();
        quiet();
    }

    @Test
    @Config(qualifiers = "w720dp-h640dp")
    public void aCategoryWithoutOpenJobsSaysSo() {
        // No test posts a job in Landscaping, the fourth category (shown on a wide screen).
        Activity home = signIn("owner1", "owner123");
        waitForText(home, "Landscaping");
        tap(home, "Landscaping");
        Activity jobs = next(home);
        waitForText(jobs, "No job to show");
    }

    @Test
    public void contractorsAreFoundAndTheirProfileAndReviewsShownReadOnly() throws Exception {
        // Four reviews of Maria for jobs she was hired for, so "view more reviews" shows.
        String first = null, review = null;
        // Each pass posts a job, hires the MARIA contractor on a 110 bid and reviews her. After
        // four passes, first holds the oldest review and review holds the newest.
        for (int n = 0; n < 4; n++) {
            String title = unique("Valve"), id = job(title, "1");
            review = "Swapped the valve " + title;
            first = first == null ? review : first;
            // The bid must be accepted before the review is added, since the reviews are for jobs
            // she was hired for.
            api("accept_bid_from_offers_received", "job_owner_id", OWNER, "contractor_id", MARIA, "job_id", id, "job_bid_id", bid(id, MARIA, "110"));
            api("add_review_and_rating", "homeowner_id", OWNER, "contractor_id", MARIA, "rating", "5.0", "review", review, "listingID", id);
        }

        Activity home = signIn("owner1", "owner123");
        type(home, R.id.et_search_home, "Lopez");
        click(home, R.id.ib_serch_home);
        Activity list = next(home);
        assertEquals(Activity_Contractor_List.class, list.getClass());
        waitForText(list, "Lopez Plumbing Co");
        // The home search keyword is passed on and shown in the list's keyword field.
        assertEquals("Lopez", ((EditText) list.findViewById(R.id.et_keyword_contractor_list)).getText().toString());
        assertFalse(screenText(list).contains("Carter Home Repairs"));

        click(home, R.id.btn_contractor_list);
        list = next(home);
        waitForText(list, "Carter Home Repairs");
        type(list, R.id.et_location_contractor_list, "Round Rock");
        click(list, R.id.btn_search_contractor_list);
        // Copied into a new variable because list is reassigned above, and the lambda needs a
        // variable that is effectively final.
        Activity shown = list;
        waitFor("the Round Rock contractors", () -> !screenText(shown).contains("Carter Home Repairs"));
        // Joined screen text shows the email, phone and then city, street and postal code on one
        // line for the Round Rock contractor.
        assertTrue(screenText(list).contains("contractor3@mail.example\n5125550105\nRound Rock 88 Cedar Avenue 78664"));
        OwnerOffersTest.pull(list.findViewById(R.id.swipeToRefresh_contractor_list));
        // After the pull to refresh, the contractor that the location filter hid is listed again.
        waitForText(list, "Carter Home Repairs");

        tap(list, "Lopez Plumbing Co");
        Activity profile = next(list);
        assertEquals(Activity_Provider_Details.class, profile.getClass());
        // Waiting for the newest review shows that the profile loaded its reviews.
        waitForText(profile, review);
        assertTrue(screenText(profile).contains("TX-551203"));
        // Opened from search, the profile is read-only: hire, reject and delete are gone, and so
        // is the review form.
        for (int gone : new int[] {R.id.btn_hire_fragment_bidder_details, R.id.btn_reject_fragment_bidder_details,
                R.id.btn_delete_fragment_bidder_details, R.id.layout_submit_review})
            assertEquals(View.GONE, profile.findViewById(gone).getVisibility());

        click(profile, R.id.tv_view_more_reviews);
        Activity more = next(profile);
        assertEquals(Activity_view_more_reviews.class, more.getClass());
        waitForText(more, review);
        // The full review screen also holds the oldest of the four reviews.
        assertTrue(screenText(more).contains(first));
    }
}
