/*
 * Tests the contractor's recent-jobs list and its search, one job's details screen, bidding
 * through the confirm screen, the credit fee and the credit packages. Every job is posted by
 * owner1 through postJob and found again by its unique title. Tests sign in afresh with
 * signInAgain, so each one starts from the sign-in form. The static helpers postJob, bid and png
 * are also called from the awarded-jobs tests.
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
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.request.GenericRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import lorvomex.ubidit.Activity.MapsActivity;
import lorvomex.ubidit.Owner.Activity.Activity_Home_Owner;
import lorvomex.ubidit.provider.Activity.Activity_Get_More_Credits;
import lorvomex.ubidit.provider.Activity.Activity_Home_Provider;
import lorvomex.ubidit.provider.Activity.Activity_recent_job_details_contractor;
import lorvomex.ubidit.utility.Utils;
import payment.PaymentGateway;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Recent jobs and search, a recent job, bidding and credits, as contractor1 on jobs owner1 posts. */
public class ContractorBidTest extends UbiditTestBase {

    @Test
    public void recentJobsAreSearchedByKeywordLocationAndCategoryAndTheBellShowsNotifications() throws Exception {
        // sink and lamp share the unique word, so a keyword search for it matches both, and only
        // the category decides which one shows.
        String word = "trap" + System.nanoTime(), sink = word + " sink", lamp = word + " lamp";
        // The lamp is posted in category 2 and the sink in category 1. The searches below expect
        // these to be Electrical and Plumbing.
        postJob(lamp, "2", "100", "300", Map.of());
        String sinkId = postJob(sink, "1", "100", "300", Map.of());
        bid(sinkId, "150");
        // The owner's comment gives the contractor a notification, which the bell shows at the
        // end.
        post("add_comment_for_job", Map.of(), "listID", sinkId, "commUser", "1", "comment", "Parts are under the sink");
        Activity home = recentJobs("contractor1", "contractor123");
        // The row lists the title, "Austin, TX", the 150 bid and the 300 bin.
        waitForText(home, sink + "\nAustin, TX\n150\n300");
        type(home, R.id.et_keyword_recent_job, word);
        type(home, R.id.et_location_recent_job, "Austin");
        click(home, R.id.tv_catagory_recent_job);
        tap(home, "Electrical");
        click(home, R.id.btn_search_recent_job);
        // Waiting for the sink to disappear shows that the Electrical search has replaced the
        // list.
        waitFor("the Electrical search", () -> !screenText(home).contains(sink));
        assertTrue(screenText(home).contains(lamp));
        click(home, R.id.tv_catagory_recent_job);
        tap(home, "Plumbing");
        click(home, R.id.btn_search_recent_job);
        waitFor("the Plumbing search", () -> !screenText(home).contains(lamp));
        assertTrue(screenText(home).contains(sink + "\nAustin, TX\n150\n300"));
        click(home, R.id.ib_notification_provider);
        // The notification joins the owner's name, the quoted title and the comment.
        waitForText(home, "Grace Miller commented on \"" + sink + "\": Parts are under the sink");
    }

    @Test
    public void aJobFromACategoryShowsItsImagesDetailsMapCommentsAndBids() throws Exception {
        String title = "Paint fence " + System.nanoTime();
        // Category 3 is the one that appears as "Painting" on the signed-in home screen.
        String id = postJob(title, "3", "100", "300", Map.of("images[0]", png("fence1"), "images[1]", png("fence2")));
        bid(id, "120");
        Activity home = signIn("contractor1", "contractor123");
        waitForText(home, "Painting");
        tap(home, "Painting");
        Activity category = waitForNext(home);
        waitForText(category, title);
        tap(category, title);
        Activity details = waitForNext(category);
        // The details are the title, today's date, the owner, "Austin ,TX", starting 100, reserve
        // and bin both 300 (postJob passes bin for both), the 120 bid, a 1 and the description.
        waitForText(details, title + "\n" + today() + "\nGrace Miller\nAustin ,TX\n100\n300\n300\n120\n1\nLeaking sink");
        click(details, R.id.iv_next_image_recent_job);
        click(details, R.id.iv_prev_image_recent_job);
        click(details, R.id.iv_recent_job_details);
        // Both uploaded images reach the large-image dialog.
        assertEquals(2, ((RecyclerView) dialog().findViewById(R.id.recyclerview_large_image)).getAdapter().getItemCount());
        dialog().dismiss();
        click(details, R.id.ib_location);
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // "30.1" is the latitude postJob always posts.
        assertEquals("30.1", map.getStringExtra("lat"));
        type(details, R.id.et_recent_job_comment, "Is the fence wood?");
        click(details, R.id.btn_recent_job_comment_send);
        waitForText(details, "Your comment has been added.");
        dialog().dismiss();
        tap(details, "Comments");
        waitForText(details, "Sam Carter");
        assertTrue(screenText(details).contains("Is the fence wood?"));
        tap(details, "Bidding History");
        waitForText(details, "120");
    }

    @Test
    public void aContractorBidsTwiceAndTheOwnerSeesTheOffer() throws Exception {
        String title = "Fix sink " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        // The starting balance is read from the server so that the fee can be checked as a
        // difference.
        int credits = credits();
        Activity home = recentJobs("contractor1", "contractor123");
        Activity details = openJob(home, title);
        // The first bid on this job costs a fee of 2 credits, shown on the button.
        assertTrue(screenText(details).contains("(Fee  2 Credits ) Place your Bid"));
        type(details, R.id.et_bid_amount_recent_job_details, "150");
        click(details, R.id.btn_place_bid_recent_job_details);
        Activity confirm = next(details);
        assertTrue(screenText(confirm).contains("You need to pay credits for this counter bid."));
        confirm(confirm);
        waitForText(confirm, "Your bid has been placed.");
        tap(confirm, "OK");
        assertTrue(confirm.isFinishing());
        // Placing the bid takes exactly the 2 credits shown.
        assertEquals(credits - 2, credits());
        details = openJob(home, title);
        // On reopening, the details show the 150 bid and a 1, and the fee label is gone.
        assertTrue(screenText(details).contains("150\n1\nLeaking sink"));
        assertFalse(screenText(details).contains("(Fee"));
        click(details, R.id.btn_accept_offer_now_recent_job_details);
        confirm = next(details);
        // The second bid, made through accept-offer, asks for no payment, and the balance stays at
        // credits - 2.
        assertFalse(screenText(confirm).contains("You need to pay"));
        confirm(confirm);
        waitForText(confirm, "Your bid has been placed.");
        assertEquals(credits - 2, credits());
        shadowOf(home).clickMenuItem(Activity_Home_Provider.MENU_BIDS_MADE);
        waitForText(home, title + "\nGrace Miller");
        // Signing in as owner1 must clear the saved contractor; the owner's offers list then shows
        // the job.
        Activity owner = signInAgain("owner1", "owner123");
        shadowOf(owner).clickMenuItem(Activity_Home_Owner.MENU_OFFERS_RECEIVED);
        waitForText(owner, title);
    }

    @Test
    public void theFeeIsShownAgainAfterFourBids() throws Exception {
        String title = "Fix roof " + System.nanoTime();
        String id = postJob(title, "1", "600", "900", Map.of());
        // After a single bid of 600 the buttons show no fee.
        bid(id, "600");
        Activity home = recentJobs("contractor1", "contractor123");
        assertTrue(screenText(openJob(home, title)).contains("\nPlace your Bid\nAccept Job Offer Now : $ 900"));
        // Three more server bids make four in all; both buttons then show a fee of 5 and the
        // confirm screen asks for payment.
        for (String amount : new String[]{"650", "700", "750"}) {
            bid(id, amount);
        }
        Activity details = openJob(home, title);
        assertTrue(screenText(details).contains("(Fee  5 Credits ) Place your Bid\n(Fee  5 Credits ) Accept Job Offer Now : $ 900"));
        click(details, R.id.btn_accept_offer_now_recent_job_details);
        assertTrue(screenText(next(details)).contains("You need to pay credits for this counter bid."));
    }

    @Test
    public void tooFewCreditsLeadToThePackagesWhereAnUnpaidPurchaseAddsNone() throws Exception {
        String title = "Build house " + System.nanoTime();
        // A starting_ of 100000 makes the bid more than this account's credits can cover.
        String id = postJob(title, "1", "100000", "120000", Map.of());
        int credits = credits();
        Activity details = openJob(recentJobs("contractor1", "contractor123"), title);
        type(details, R.id.et_bid_amount_recent_job_details, "100000");
        click(details, R.id.btn_place_bid_recent_job_details);
        Activity confirm = next(details);
        confirm(confirm);
        waitForText(confirm, "You don't have enough credit");
        tap(confirm, "OK");
        Activity packages = next(confirm);
        assertEquals(Activity_Get_More_Credits.class, packages.getClass());
        waitForText(packages, "20 credits\n$10\nBuy\n50 credits\n$22");
        tap(packages, "Buy");
        // An unpaid purchase must leave the balance unchanged and record no bid on the listing.
        waitForText(packages, "The payment was not completed, so no credits were added.");
        assertEquals(credits, credits());
        assertEquals("no record found", post("check_for_counter_bid", Map.of(), "bid_listing", id, "bidder_ID", "2").getString("message"));
        // The paid mode is reset in finally, so a failed wait cannot leave later tests with paid
        // purchases.
        PaymentGateway.setPaidForTest(true);
        try {
            tap(packages, "Buy");
            waitForText(packages, "20 credits have been added to your account.");
        } finally {
            PaymentGateway.setPaidForTest(false);
        }
        // One paid purchase of the first package adds exactly 20 credits.
        assertEquals(credits + 20, credits());
    }

    @Test
    public void suspendedAndUnverifiedContractorsAreStoppedWithTheirMessages() throws Exception {
        String title = "Fix door " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        // contractor2 is expected to be suspended. Its bid click must show the message and start
        // no screen.
        Activity details = openJob(recentJobs("contractor2", "contractor234"), title);
        click(details, R.id.btn_place_bid_recent_job_details);
        waitForText(details, "Your account is suspended. Please contact us.");
        assertNull(shadowOf(details).getNextStartedActivity());
        String name = "new" + System.nanoTime();
        // A freshly signed-up contractor is unverified, so accept-offer must stop with the
        // verification message.
        post("signup_contractor", Map.of("insurance_copy", png("insurance")), "username", name, "email", name + "@mail.example",
                "password", "secret77", "phone_number", "5125550100", "company_name", "New Co", "street", "1 A St", "city", "Austin",
                "state_of_perform_work", "Texas", "zip_code", "78701", "insurance_name", "Acme", "license", "unlicensed");
        details = openJob(recentJobs(name, "secret77"), title);
        click(details, R.id.btn_accept_offer_now_recent_job_details);
        waitForText(details, "Your account is not verified yet. You can bid once it is verified.");
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theCategoryFieldDoesNothingBeforeTheCategoriesArrive() throws Exception {
        failing("get_all_categories");
        Activity home = recentJobs("contractor1", "contractor123");
        // quiet() lets the failed categories request finish before the field is clicked, so the
        // picker must stay closed.
        quiet();
        click(home, R.id.tv_catagory_recent_job);
        assertFalse(screenText(home).contains("Select Category"));
    }

    @Test
    public void aSearchWithResultsHidesTheNoRecordView() throws Exception {
        String title = "Fix tap " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        Activity home = recentJobs("contractor1", "contractor123");
        waitForText(home, title);
        type(home, R.id.et_keyword_recent_job, "nothing" + System.nanoTime());
        click(home, R.id.btn_search_recent_job);
        // A keyword that matches nothing shows "No record found"; the search that follows must
        // hide it again.
        waitForText(home, "No record found");
        type(home, R.id.et_keyword_recent_job, title);
        click(home, R.id.btn_search_recent_job);
        waitForText(home, title);
        assertFalse(screenText(home).contains("No record found"));
    }

    @Test
    public void stepsPastTheFirstImageStayOnItAndNextShowsTheSecond() throws Exception {
        String title = "Paint shed " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of("images[0]", png("shed1"), "images[1]", png("shed2")));
        Activity details = openJob(recentJobs("contractor1", "contractor123"), title);
        // Two previous clicks at the first image leave it there, so a single next click must show
        // the second image.
        click(details, R.id.iv_prev_image_recent_job);
        click(details, R.id.iv_prev_image_recent_job);
        click(details, R.id.iv_next_image_recent_job);
        assertTrue(shownImage(details).endsWith("_shed2.png"));
    }

    @Test
    public void imagesStillChangeAfterTheScreenWasPausedAndResumed() throws Exception {
        String title = "Paint barn " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of("images[0]", png("barn1"), "images[1]", png("barn2")));
        Activity home = recentJobs("contractor1", "contractor123");
        waitForText(home, title);
        tap(home, title);
        ActivityController<Activity_recent_job_details_contractor> controller =
                Robolectric.buildActivity(Activity_recent_job_details_contractor.class, shadowOf(home).getNextStartedActivity()).setup();
        // A non-null tag means Glide has set a request on the image view, so the first image has
        // been asked for.
        waitFor("the first image", () -> controller.get().findViewById(R.id.iv_recent_job_details).getTag() != null);
        // After pause and resume, next must still move to the second image.
        controller.pause().resume();
        click(controller.get(), R.id.iv_next_image_recent_job);
        assertTrue(shownImage(controller.get()).endsWith("_barn2.png"));
    }

    @Test
    public void tapsBeforeTheProfileOrTheDetailsArriveDoNothing() throws Exception {
        String title = "Fix gate " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        // With both the profile and the details failing, bid and location clicks must do nothing
        // and start no screen.
        failing("view_profile_contractor", "view_job_details_by_contractor");
        Activity home = recentJobs("contractor1", "contractor123");
        waitForText(home, title);
        tap(home, title);
        Activity details = waitForNext(home);
        type(details, R.id.et_bid_amount_recent_job_details, "150");
        click(details, R.id.btn_place_bid_recent_job_details);
        click(details, R.id.ib_location);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aFailedCounterBidCheckLeavesNoSpinner() throws Exception {
        String title = "Fix pipe " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        failing("check_for_counter_bid");
        Activity home = recentJobs("contractor1", "contractor123");
        waitForText(home, title);
        tap(home, title);
        // The failed check must end in its message on the details screen, with the spinner gone.
        waitForText(waitForNext(home), "Something went wrong on the server");
        assertFalse(spinnerShown());
    }

    @Test
    public void aFailedCommentLeavesNoSpinnerAndSaysSo() throws Exception {
        String title = "Fix wall " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        Activity details = openJob(recentJobs("contractor1", "contractor123"), title);
        // The endpoint is failed after the job has opened, so only the comment request is
        // affected.
        failing("add_comment_for_job");
        type(details, R.id.et_recent_job_comment, "Is it brick?");
        click(details, R.id.btn_recent_job_comment_send);
        assertFalse(spinnerShown());
        assertTrue(screenText(details).contains("Could not reach the server. Please try again."));
    }

    @Test
    public void aFailedBidLeavesNoSpinner() throws Exception {
        String title = "Fix tile " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        Activity details = openJob(recentJobs("contractor1", "contractor123"), title);
        click(details, R.id.btn_accept_offer_now_recent_job_details);
        Activity confirm = next(details);
        // Only the bid request is failed, after the confirm screen has opened normally.
        failing("add_new_bid_for_job");
        confirm(confirm);
        waitForText(confirm, "Something went wrong on the server");
        assertFalse(spinnerShown());
    }

    @Test
    public void failedCreditsLeaveNoSpinnerOnTheConfirmScreen() throws Exception {
        String title = "Fix deck " + System.nanoTime();
        postJob(title, "1", "100", "300", Map.of());
        Activity details = openJob(recentJobs("contractor1", "contractor123"), title);
        // With the credits request failing, opening the confirm screen must still leave no
        // spinner.
        failing("get_credits_in_account");
        click(details, R.id.btn_accept_offer_now_recent_job_details);
        next(details);
        assertFalse(spinnerShown());
    }

    /** owner1 posts a job (at 30.1, -97.1) through the server; answers its listingID. */
    static String postJob(String title, String category, String start, String bin, Map<String, String> images) throws Exception {
        // reserve and bin both take the bin argument. The post must answer message_code "1".
        assertEquals("1", post("add_job", images, "list_uID", "1", "listing_title", title, "starting_", start, "reserve", bin, "bin", bin,
                "listing_description", "Leaking sink", "list_catID", category, "address", "12 Oak Lane", "city", "Austin",
                "postal_code", "78701", "state", "TX", "phone_number", "5125550111", "bid_limit", "5",
                "latitude", "30.1", "longitude", "-97.1").getString("message_code"));
        // The first search result is taken; the unique title makes it this job.
        return post("search_in_recent_jobs", Map.of(), "search_term", title).getJSONArray("data").getJSONObject(0).getString("listingID");
    }

    /** contractor1 bids through the server. */
    static void bid(String listingId, String amount) throws Exception {
        // bidder_ID "2" bids on owner "1"'s job, the same pair the UI tests sign in as.
        assertEquals("1", post("add_new_bid_for_job", Map.of(), "bid_listing", listingId, "bidder_ID", "2", "owner_ID", "1",
                "amount", amount, "bid_type", "Bid").getString("message_code"));
    }

    static int credits() throws Exception {
        // The server sends credits as a string, so it is parsed to an int; a non-numeric answer
        // throws NumberFormatException.
        return Integer.parseInt(post("get_credits_in_account", Map.of(), "userID", "2").getString("credits"));
    }

    static String png(String name) throws Exception {
        // The file goes into the temporary directory under its plain name, so a second call with
        // the same name overwrites it.
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        // A 64 by 64 RGB image, left at its default pixels, written as PNG.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static String today() {
        // The current time is passed in seconds, the unit getDate_only is given here.
        return Utils.getDate_only(String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** Signs in afresh: a user saved by an earlier sign-in would take the splash straight home. */
    private static Activity signInAgain(String user, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        return signIn(user, password);
    }

    private static Activity recentJobs(String user, String password) {
        Activity home = signInAgain(user, password);
        // The recent-jobs list is chosen through the shadow's menu click on the freshly signed-in
        // home.
        shadowOf(home).clickMenuItem(Activity_Home_Provider.MENU_RECENT_JOBS);
        return home;
    }

    private static Activity openJob(Activity home, String title) {
        waitForText(home, title);
        tap(home, title);
        Activity details = waitForNext(home);
        // The description appears only once the details have arrived.
        waitForText(details, "Leaking sink");
        // No dialog left means the screen's other requests have answered too, so later clicks act
        // on loaded data.
        waitFor("the job's answers", () -> dialog() == null);
        return details;
    }

    /** The address of the image the details screen last asked Glide to show. */
    private static String shownImage(Activity details) throws Exception {
        // The private field model of Glide's GenericRequest holds what was asked to load. The
        // view's tag holds that request, and the field is read by reflection.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(details.findViewById(R.id.iv_recent_job_details).getTag()));
    }

    /** Confirms once the credits in the account have arrived (the progress dialog is gone). */
    private static void confirm(Activity confirm) {
        // The confirm button is only clicked once no dialog shows, so the balance check has
        // already run.
        waitFor("the credits in the account", () -> dialog() == null);
        click(confirm, R.id.btn_i_agree_and_confirm_bid);
    }
}
