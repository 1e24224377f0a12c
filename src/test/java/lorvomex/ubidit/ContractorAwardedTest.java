/*
 * Tests the contractor's "Bids made" and "Jobs awarded" lists, the two listing-details screens
 * they open, and the home owner's profile screen. Each test first builds its data through api()
 * calls made as owner 1 and contractor 1: a job, a bid, and sometimes an acceptance, a rejection,
 * a deletion or a review. It then signs in and drives the screens. Titles carry a
 * System.nanoTime() suffix so that find(), row() and waitForText() match only the rows from this
 * run. Several tests use failing(...) on endpoints and then check that no spinner is left and that
 * taps do nothing.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import lorvomex.ubidit.Activity.MapsActivity;
import lorvomex.ubidit.provider.Activity.Activity_Bid_Made_Details_Provider;
import lorvomex.ubidit.provider.Activity.Activity_Confirm_Bid;
import lorvomex.ubidit.provider.Activity.Activity_Home_Provider;
import lorvomex.ubidit.provider.Activity.Activity_Home_owner_details;
import lorvomex.ubidit.provider.Activity.Activity_Job_Awarded_Details;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Bids made, jobs awarded (rate me, the owner's profile, the job's details). */
public class ContractorAwardedTest extends UbiditTestBase {

    /**
     * One bid of 150 on a job with bid_limit 3. The test follows the row to the bid-made details
     * screen, its location button, its three tabs and finally a counter bid.
     */
    @Test
    public void bidMadeRowOpensItsDetailsTabsAndACounterBid() throws JSONException {
        String title = "Porch steps " + System.nanoTime();
        String listing = jobWithBid(title, "150");
        // The owner's comment is posted before the list opens, so the listing already has comment
        // data when its tabs load.
        api("add_comment_for_job", "commUser", "1", "comment", "Boards are in the garage", "listID", listing);
        Activity home = contractorList("Bids made", title);
        View row = row(home, title);
        // texts() joins the columns with single spaces: owner name, then 3 in the counter-bid
        // column (the limit of 3 with only the first bid made), the 150 bid, a fee of 2, and the
        // status.
        assertEquals("Grace Miller 3 150 2 Bid Added", texts(row, R.id.tv_bid_made_homeowner_name_service_provider,
                R.id.tv_bid_made_counter_bid, R.id.tv_bid_made_amount_service_provider, R.id.tv_bid_made_beed_fee,
                R.id.tv_bid_made_status_service_provider));

        tap(row);
        Activity details = waitForNext(home);
        assertEquals(Activity_Bid_Made_Details_Provider.class, details.getClass());
        waitForText(details, "Two broken porch steps");
        // The lines are the city and state, then starting_ 100, reserve 400 and bin 300 as posted
        // by jobWithBid, then the 150 bid and a 1.
        assertTrue(screenText(details).contains("Austin , Texas\n100\n400\n300\n150\n1"));
        type(details, R.id.et_bid_made_job_comment, "I can start Monday");
        click(details, R.id.btn_bid_made_job_comment_send);
        waitForText(details, "Your comment has been added.");
        // The confirmation is dismissed before the location button is clicked.
        dialog().dismiss();
        click(details, R.id.ib_location);
        // getNextStartedActivity only returns the recorded intent, so the maps screen is never
        // launched; its "lat" extra must be the latitude string passed to add_job.
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("30.2672", map.getStringExtra("lat"));

        TabLayout tabs = details.findViewById(R.id.tab_layout_bid_made);
        // Tab 1 is expected to show the contractor's name and tab 2 the comment typed above.
        // Returning to tab 0 must bring the job description back.
        tabs.getTabAt(1).select();
        waitForText(details, "Sam Carter");
        tabs.getTabAt(2).select();
        waitForText(details, "I can start Monday");
        tabs.getTabAt(0).select();
        waitForText(details, "Two broken porch steps");
        settle(300);
        // The label is read from the whole window because the button belongs to the fragment in
        // the selected tab.
        assertEquals("Place your Bid", texts(details.getWindow().getDecorView(), R.id.btn_fragment_bid_details_place_bid));
        type(details, R.id.et_bid_amount, "140");
        click(details, R.id.btn_fragment_bid_details_place_bid);
        // Because this contractor already has a bid on the listing, the confirm intent is expected
        // to carry counter_bid_check_value "1" along with the new amount.
        Intent confirm = shadowOf(details).getNextStartedActivity();
        assertEquals(Activity_Confirm_Bid.class.getName(), confirm.getComponent().getClassName());
        assertEquals("140", confirm.getStringExtra("bid_amount"));
        assertEquals("1", confirm.getStringExtra("counter_bid_check_value"));
    }

    /**
     * Covers the awarded row's rate-me button, the owner's profile (call and message), and the
     * awarded details screen with its tabs.
     */
    @Test
    public void awardedJobAsksForARatingShowsTheOwnerAndItsDetails() throws JSONException {
        String title = "Deck stain " + System.nanoTime();
        String listing = award(title);
        api("add_comment_for_job", "commUser", "1", "comment", "Gate code is 1234", "listID", listing);
        Activity home = contractorList("Jobs awarded", title);
        // The awarded row shows the owner, the accepted 150, a fee of 2 and the status.
        assertEquals("Grace Miller 150 2 Job Awarded", texts(row(home, title), R.id.tv_Jobs_Awarded_home_owner_name,
                R.id.tv_bid_value, R.id.tv_offer_received_beed_fee, R.id.tv_bid_status));
        // The button is clicked directly rather than tapped, since it sits inside the row.
        row(home, title).findViewById(R.id.btn_rate_me_item_job_awarded).performClick();
        waitForText(home, "Your request has been sent to the home owner.");
        dialog().dismiss();
        // Once the request has been sent, the button must become GONE on the same row without
        // reopening the list.
        waitFor("the rate-me button to hide", () -> rateMe(home, title) == View.GONE);

        // The row is looked up again rather than kept, because the list may have rebuilt its views
        // after the rate-me request.
        tap(row(home, title).findViewById(R.id.layout_homeowner_info_job_awarded));
        Activity owner = waitForNext(home);
        assertEquals(Activity_Home_owner_details.class, owner.getClass());
        waitForText(owner, "owner1@mail.example");
        // The expected fields appear in this order: first and last name, phone, email, street,
        // city, state, country and postal code.
        assertTrue(screenText(owner).contains("Grace\nMiller\n5125550101\nowner1@mail.example\n12 Oak Lane\nAustin\nTexas\nUSA\n78701"));
        // The permission is granted first so that the phone click starts an ACTION_CALL intent,
        // which the next asserts read.
        shadowOf(owner.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(owner, R.id.tv_homeowner_phone_number);
        Intent call = shadowOf(owner).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5125550101", call.getDataString());
        // A subject of 11 characters and a body of 36 pass the minimums checked in
        // messagesAreRefused...
        message(owner, "Porch steps", "Thanks for hiring me, I start Monday.");
        waitForText(owner, "Your message has been sent.");
        click(owner, R.id.btn_close);
        // The close button must finish only the profile screen; home stays usable for the next
        // tap.
        assertTrue(owner.isFinishing());

        tap(row(home, title));
        Activity details = waitForNext(home);
        assertEquals(Activity_Job_Awarded_Details.class, details.getClass());
        waitForText(details, "Two broken porch steps");
        // Name, the joined address line and the accepted bid appear in that order.
        assertTrue(screenText(details).contains("Grace Miller\n12 Oak Lane, Austin, Texas\n150"));
        TabLayout tabs = details.findViewById(R.id.tab_layout_job_awarded);
        tabs.getTabAt(1).select();
        waitForText(details, "Sam Carter");
        tabs.getTabAt(2).select();
        waitForText(details, "Gate code is 1234");
    }

    @Test
    public void bidRowsShowRejectedBeforeAddedHideDeletedAndCountCounterBidsLeft() throws JSONException {
        // One shared suffix tags the three jobs, so they can be told apart from earlier runs but
        // all belong to this test.
        String n = " " + System.nanoTime();
        // Gutter gets two bids from the same contractor, 150 and then 180.
        bid(jobWithBid("Gutter" + n, "200"), "180");
        jobWithBid("Roof" + n, "120");
        // The owner rejects the Roof bid, looked up by its bidID in owner 1's offers_received.
        api("reject_bid_from_offers_received", "bidID", offer("Roof" + n), "owner_ID", "1");
        jobWithBid("Shed" + n, "130");
        // The owner deletes the Shed bid, which must then leave the contractor's list entirely.
        api("delete_bid_from_offers_received", "bidID", offer("Shed" + n), "owner_ID", "1");
        Activity home = contractorList("Bids made", "Gutter" + n);
        // After the second bid the row shows 2 counter bids left, the latest amount 180, a fee of
        // 0 and "Bid Added".
        assertEquals("2 180 0 Bid Added", texts(row(home, "Gutter" + n), R.id.tv_bid_made_counter_bid,
                R.id.tv_bid_made_amount_service_provider, R.id.tv_bid_made_beed_fee, R.id.tv_bid_made_status_service_provider));
        assertEquals("Rejected", texts(row(home, "Roof" + n), R.id.tv_bid_made_status_service_provider));
        assertFalse(screenText(home).contains("Shed" + n));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void rateMeShowsUntilTheRatingIsRequestedOrGiven() throws JSONException {
        String n = " " + System.nanoTime();
        // Tiles is only awarded; Gate also has a rate-me request sent, and Fence already has a
        // review. Only Tiles must keep the button.
        award("Tiles" + n);
        api("request_email_to_rate_me", "listingID", award("Gate" + n), "sold_bidder_id", "2", "list_uID", "1");
        api("add_review_and_rating", "homeowner_id", "1", "contractor_id", "2", "rating", "4.5", "review", "Tidy work",
                "listingID", award("Fence" + n));
        Activity home = contractorList("Jobs awarded", "Tiles" + n);
        assertEquals(View.VISIBLE, rateMe(home, "Tiles" + n));
        assertEquals(View.GONE, rateMe(home, "Gate" + n));
        assertEquals(View.GONE, rateMe(home, "Fence" + n));
    }

    @Test
    public void messagesAreRefusedWhenTooShortOrFromAnUnverifiedContractor() throws Exception {
        // contractor1 is expected to be verified, so the message dialog opens and its field errors
        // can be read.
        Activity owner = ownerProfile("contractor1", "contractor123");
        // "Hi" is 2 characters, under the 5 minimum, and "Thanks" is 6, under the 10 minimum, so
        // both fields carry errors.
        message(owner, "Hi", "Thanks");
        assertEquals("Subject min 5 characters", ((EditText) dialog().findViewById(R.id.et_subject)).getError().toString());
        // The expected message text ends in a space, and assertEquals compares it exactly.
        assertEquals("Subject min 10 characters ", ((EditText) dialog().findViewById(R.id.et_message)).getError().toString());

        String name = "newpro" + System.nanoTime();
        // A contractor just signed up is not verified, so the message button must show the short
        // verification text instead of the form.
        signUpContractor(name);
        owner = ownerProfile(name, "secret123");
        click(owner, R.id.btn_send_messsage_to_home_owner);
        assertTrue(screenText(owner).contains(owner.getString(R.string.veri_message_short)));
        // A dialog is present, but it has no subject field.
        assertEquals(null, dialog().findViewById(R.id.et_subject));
    }

    /**
     * With view_profile_contractor failing, the comment sends on both details screens and the
     * owner message dialog are still expected to work, relying on what the earlier sign-in left
     * behind.
     */
    @Test
    public void theSavedVerificationServesWhileTheProfileRequestFails() throws JSONException {
        String listing = award("Attic " + System.nanoTime());
        signIn("contractor1", "contractor123");
        failing("view_profile_contractor");
        Activity bidMade = details(Activity_Bid_Made_Details_Provider.class, listing);
        comment(bidMade, R.id.et_bid_made_job_comment, R.id.btn_bid_made_job_comment_send);
        waitForText(bidMade, "Your comment has been added.");
        Activity awarded = details(Activity_Job_Awarded_Details.class, listing);
        comment(awarded, R.id.et_job_awarded_comment, R.id.btn_job_Awarded_comment_send);
        waitForText(awarded, "Your comment has been added.");
        Activity owner = open(new Intent(awarded, Activity_Home_owner_details.class).putExtra("home_owner_id", "1"));
        click(owner, R.id.btn_send_messsage_to_home_owner);
        assertNotNull(dialog().findViewById(R.id.et_subject));
    }

    @Test
    public void failedListingRequestsLeaveNoSpinnerAndEarlyTapsDoNothing() throws JSONException {
        String listing = award("Attic " + System.nanoTime());
        signIn("contractor1", "contractor123");
        // The details and comment endpoints both fail, so each screen opens with no listing data.
        failing("view_job_details_by_contractor", "add_comment_for_job");
        Activity bidMade = details(Activity_Bid_Made_Details_Provider.class, listing);
        assertFalse(spinnerShown());
        // Image arrows clicked with no images loaded must not throw.
        click(bidMade, R.id.iv_next_image_bid_made_job);
        click(bidMade, R.id.iv_prev_image_bid_made_job);
        click(bidMade, R.id.iv_bid_made_details);
        // The large-image dialog still opens, with an adapter holding 0 items.
        assertEquals(0, ((RecyclerView) dialog().findViewById(R.id.recyclerview_large_image)).getAdapter().getItemCount());
        dialog().dismiss();
        click(bidMade, R.id.ib_location);
        // Without listing data there are no coordinates, so the location click must start nothing.
        assertNull(shadowOf(bidMade).getNextStartedActivity());
        comment(bidMade, R.id.et_bid_made_job_comment, R.id.btn_bid_made_job_comment_send);
        assertFalse(spinnerShown());
        assertTrue(screenText(bidMade).contains("Could not reach the server. Please try again."));
        ((TabLayout) bidMade.findViewById(R.id.tab_layout_bid_made)).getTabAt(1).select();
        quiet();
        assertFalse(spinnerShown());

        Activity awarded = details(Activity_Job_Awarded_Details.class, listing);
        assertFalse(spinnerShown());
        click(awarded, R.id.ib_location);
        assertNull(shadowOf(awarded).getNextStartedActivity());
        comment(awarded, R.id.et_job_awarded_comment, R.id.btn_job_Awarded_comment_send);
        assertFalse(spinnerShown());
        assertTrue(screenText(awarded).contains("Could not reach the server. Please try again."));
    }

    @Test
    public void leavingAScreenBeforeItsRepliesArriveIsQuiet() throws JSONException {
        award("Attic " + System.nanoTime());
        Activity home = signIn("contractor1", "contractor123");
        for (int entry : new int[]{Activity_Home_Provider.MENU_BIDS_MADE, Activity_Home_Provider.MENU_JOBS_AWARDED}) {
            shadowOf(home).clickMenuItem(entry);
            // Executing the transactions at once swaps the fragments before any reply is handled,
            // so the replies reach fragments that have already been replaced.
            transactions(home);
            home.findViewById(R.id.ib_notification_provider).performClick();
            transactions(home);
        }
        quiet();
        // A listing the server does not know answers every tab with its message.
        Intent missing = new Intent().putExtra("listing_id", "0");
        // buildActivity(...).setup() creates the screens directly with the "0" listing and does
        // not wait for any reply.
        Activity bidMade = Robolectric.buildActivity(Activity_Bid_Made_Details_Provider.class, missing).setup().get();
        Activity awarded = Robolectric.buildActivity(Activity_Job_Awarded_Details.class, missing).setup().get();
        // The order 1, 2, 0 visits every tab and ends on the details tab, whose message the final
        // assert reads.
        for (int tab : new int[]{1, 2, 0}) {
            ((TabLayout) bidMade.findViewById(R.id.tab_layout_bid_made)).getTabAt(tab).select();
            transactions(bidMade);
            ((TabLayout) awarded.findViewById(R.id.tab_layout_job_awarded)).getTabAt(tab).select();
            transactions(awarded);
        }
        quiet();
        assertTrue(screenText(awarded).contains("Job not found."));
    }

    @Test
    public void theImagePagersStayOnTheJobsImages() throws Exception {
        String title = "Shed roof " + System.nanoTime();
        String listing = ContractorBidTest.postJob(title, "1", "100", "300",
                Map.of("images[0]", ContractorBidTest.png("roof1"), "images[1]", ContractorBidTest.png("roof2")));
        bid(listing, "150");
        // The acceptance makes the listing an awarded job, so both details screens apply to it.
        api("accept_bid_from_offers_received", "job_owner_id", "1", "contractor_id", "2", "job_id", listing,
                "job_bid_id", offer(title));
        signIn("contractor1", "contractor123");
        Activity bidMade = details(Activity_Bid_Made_Details_Provider.class, listing);
        for (int id : new int[]{R.id.iv_prev_image_bid_made_job, R.id.iv_prev_image_bid_made_job, R.id.iv_next_image_bid_made_job}) {
            click(bidMade, id);
        }
        Activity awarded = details(Activity_Job_Awarded_Details.class, listing);
        for (int id : new int[]{R.id.iv_prev_image_job_awarded, R.id.iv_prev_image_job_awarded, R.id.iv_next_image_job_awarded}) {
            click(awarded, id);
        }
    }

    /** Owner 1 posts a job (with its place) and contractor 1 bids on it; answers the listing id. */
    private static String jobWithBid(String title, String amount) throws JSONException {
        // The place fields (Austin, Texas, 30.2672) and bid_limit 3 are what the row and details
        // assertions above compare against.
        api("add_job", "list_uID", "1", "listing_title", title, "starting_", "100", "reserve", "400", "bin", "300",
                "listing_description", "Two broken porch steps", "list_catID", "1", "address", "12 Oak Lane", "city", "Austin",
                "postal_code", "78701", "state", "Texas", "phone_number", "5125550101", "bid_limit", "3",
                "latitude", "30.2672", "longitude", "-97.7431");
        // The listing id is looked up by exact title in owner 1's current jobs.
        String listing = find(api("homeowner_current_jobs", "userID", "1"), title, "listingID");
        bid(listing, amount);
        return listing;
    }

    private static void bid(String listing, String amount) {
        // bidder_ID "2" with owner_ID "1" is the pair of users that every test here signs in as or
        // checks.
        api("add_new_bid_for_job", "bid_listing", listing, "bidder_ID", "2", "owner_ID", "1", "amount", amount, "bid_type", "Bid");
    }

    /** A job with contractor 1's bid of 150 that owner 1 has accepted. */
    private static String award(String title) throws JSONException {
        String listing = jobWithBid(title, "150");
        // The acceptance names the bid by the bidID that offer() finds for this title.
        api("accept_bid_from_offers_received", "job_owner_id", "1", "contractor_id", "2", "job_id", listing,
                "job_bid_id", offer(title));
        return listing;
    }

    private static String offer(String title) throws JSONException {
        // owner 1's offers_received rows hold one bidID per bid, found here by listing title.
        return find(api("offers_received", "userID", "1"), title, "bidID");
    }

    private static String find(JSONObject answer, String title, String key) throws JSONException {
        // The loop returns the first row whose listing_title equals title exactly. If none does,
        // an AssertionError naming the title fails the test.
        JSONArray rows = answer.getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("listing_title").equals(title)) {
                return rows.getJSONObject(i).getString(key);
            }
        }
        throw new AssertionError(title + " not found");
    }

    /** A listing's screen opened as its list row opens it, once its answers are in. */
    private static Activity details(Class<? extends Activity> type, String listing) {
        // The intent carries only listing_id, the single extra both details screens are given
        // here.
        return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("listing_id", listing));
    }

    private static void comment(Activity details, int field, int send) {
        // The same question is used for every comment sent from these tests.
        type(details, field, "Is the attic dry?");
        click(details, send);
    }

    /** Runs the screen's fragment changes now, before any reply can arrive on the main looper. */
    private static void transactions(Activity screen) {
        ((FragmentActivity) screen).getSupportFragmentManager().executePendingTransactions();
    }

    /** Contractor 1's home showing the list of that menu entry, once it shows the title. */
    private static Activity contractorList(String entry, String title) {
        // Each menu item whose title equals entry is passed to onOptionsItemSelected. If none
        // matches, nothing is selected, and waitForText then waits on whatever list is showing.
        Activity home = signIn("contractor1", "contractor123");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(entry)) {
                home.onOptionsItemSelected(menu.getItem(i));
            }
        }
        // Returning only once the title shows means callers can find its row straight away.
        waitForText(home, title);
        return home;
    }

    /** The list row holding the title. */
    private static View row(Activity screen, String title) {
        // The climb stops at the child whose parent is the ListView, which is the whole row. Text
        // outside any ListView would climb to the window root and fail the View cast.
        View view = viewWithText(screen.getWindow().getDecorView(), title);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String texts(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // A space goes only between values, so a single id gives the bare text.
            out.append(out.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static int rateMe(Activity home, String title) {
        // Visibility is read afresh from the current row each time, so the waitFor in the awarded
        // test sees changes.
        return row(home, title).findViewById(R.id.btn_rate_me_item_job_awarded).getVisibility();
    }

    /** The owner profile screen as the awarded job's owner block opens it, for that contractor. */
    private static Activity ownerProfile(String user, String password) {
        // Clearing UBID_PREFS first makes the sign-in go through the form rather than straight
        // home as an earlier user.
        RuntimeEnvironment.getApplication().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        Activity home = signIn(user, password);
        Activity owner = open(new Intent(home, Activity_Home_owner_details.class).putExtra("home_owner_id", "1"));
        waitForText(owner, "owner1@mail.example");
        // Waits 500 beyond the email appearing before the message button is used.
        settle(500);
        return owner;
    }

    private static void message(Activity owner, String subject, String body) {
        // Subject and body are set on whatever dialog the message button opened; they are set
        // directly, not typed.
        click(owner, R.id.btn_send_messsage_to_home_owner);
        ((EditText) dialog().findViewById(R.id.et_subject)).setText(subject);
        ((EditText) dialog().findViewById(R.id.et_message)).setText(body);
        dialog().findViewById(R.id.btn_send_message).performClick();
    }

    /** A new contractor through the server's sign-up (multipart, with the insurance copy): not verified yet. */
    private static void signUpContractor(String name) throws Exception {
        // The temporary file holds a few text bytes under a .png name, uploaded as the insurance
        // copy.
        File copy = File.createTempFile("copy", ".png");
        Files.write(copy.toPath(), "copy".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = post("signup_contractor", Collections.singletonMap("insurance_copy", copy.getPath()),
                "username", name, "email", name + "@mail.example", "password", "secret123", "phone_number", "5125550188",
                "company_name", "Pro Eight", "street", "8 Elm", "city", "Austin", "state_of_perform_work", "Texas",
                "zip_code", "78701", "insurance_name", "Lone Star", "license", "unlicensed");
        // message_code "1" is the success code that the other sign-up and post calls also check.
        assertEquals("1", answer.getString("message_code"));
    }
}
