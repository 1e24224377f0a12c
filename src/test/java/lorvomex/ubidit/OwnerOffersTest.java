/*
 * Tests the owner's offers-received list, the offer details and the bidder screen against server
 * data set up through api and post calls: owner 1 posts jobs, and users 2 and 5 bid on them. Each
 * test finds its rows by their texts through row(), drives hires, rejections, deletions, reviews
 * and messages from the screens, then checks what the server holds. Later tests build the details
 * and bidder activities directly with Robolectric, so they can be left while a request is open,
 * recreated, or given a failing call; quiet() lets the late answers arrive. pull, compose and
 * click(View, int) supply the finger and dialog input.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import lorvomex.ubidit.Activity.WebViewActivity;
import lorvomex.ubidit.Owner.Activity.Activity_Bidder_Details;
import lorvomex.ubidit.Owner.Activity.Activity_Offer_Received_Details;

/** Offers received and a bidder, on jobs owner1 posts and bids contractor1 (Sam) and contractor3 (Maria) make through the server. */
@Config(qualifiers = "w360dp-h1280dp")
public class OwnerOffersTest extends UbiditTestBase {

    /**
     * User ids as the server knows them: the owner and the two contractors who bid.
     */
    static final String OWNER = "1", SAM = "2", MARIA = "5";

    @Test
    public void offersAreHiredRejectedDeletedAndRefreshed() throws Exception {
        String sink = unique("Sink"), heater = unique("Heater"), boiler = unique("Boiler");
        // The sink job gets two bids and the heater job one, each with a different amount so that
        // rows can be told apart by text.
        String sinkId = job(sink, "1");
        bid(sinkId, MARIA, "150");
        bid(sinkId, SAM, "160");
        bid(job(heater, "1"), MARIA, "170");
        Activity home = offers();
        View row = row(home, sink, "Maria Lopez", "150");
        // A new row shows today's date as MM/dd/yyyy in the US locale, with Hire and Delete
        // buttons while the offer is still open.
        assertNotNull(viewWithText(row, new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date())));
        assertNotNull(viewWithText(row, "Hire"));
        assertNotNull(viewWithText(row, "Delete"));

        // Each action is followed by a wait for the row's new text, because the list reloads only
        // after the server answers.
        click(row, R.id.btn_reject_item_offer_received);
        waitFor("the rejected offer", () -> row(home, sink, "Maria Lopez", "Rejected") != null);
        click(row(home, sink, "Sam Carter", "160"), R.id.btn_hire_item_offer_received);
        waitFor("the accepted offer", () -> row(home, sink, "Sam Carter", "Offer Accepted") != null);
        // Deleting the heater job's only offer must remove every row with that title.
        click(row(home, heater, "170"), R.id.btn_delete_item_offer_received);
        waitFor("the deleted offer gone", () -> row(home, heater) == null);
        // Hiring the 160 bid marks the job as sold on the server, with 160 as its sold price.
        JSONObject job = api("my_job_details_view", "listingID", sinkId);
        assertEquals("Y", job.getString("sold"));
        assertEquals("160", job.getString("sold_price"));

        bid(job(boiler, "1"), MARIA, "180");
        // The boiler bid is made after the list loaded, so it can appear only after the pull
        // refreshes the list.
        pull(home.findViewById(R.id.swipeToRefresh_offer_received));
        waitFor("the new offer after the pull", () -> row(home, boiler, "180") != null);

        api("add_comment_for_job", "commUser", MARIA, "comment", "I can start on Monday.", "listID", sinkId);
        // Tapping the accepted row opens the offer details, where the job reads as closed and both
        // bidders appear in the bidding history.
        tap(row(home, sink, "Offer Accepted"));
        Activity details = next(home);
        assertEquals(Activity_Offer_Received_Details.class, details.getClass());
        waitForText(details, sink);
        assertTrue(screenText(details).contains("This job is closed"));
        tap(details, "Bidding History");
        waitForText(details, "Sam Carter");
        assertTrue(screenText(details).contains("Maria Lopez"));
        tap(details, "Comments");
        waitForText(details, "I can start on Monday.");
    }

    @Test
    public void aBidderIsShownHiredRatedAndMessaged() throws Exception {
        String title = unique("Drain");
        bid(job(title, "1"), MARIA, "140");
        Activity home = offers();
        // Tapping a row's provider area opens the bidder screen for that bid.
        click(row(home, title, "Maria Lopez"), R.id.layout_provider_info_offer_received);
        Activity bidder = next(home);
        assertEquals(Activity_Bidder_Details.class, bidder.getClass());
        waitForText(bidder, "Lopez Plumbing Co");
        assertTrue(screenText(bidder).contains("Hill Country Mutual"));

        click(bidder, R.id.tv_fragment_bidder_details_telephon_number);
        Intent call = shadowOf(bidder).getNextStartedActivity();
        // The phone number tap starts an ACTION_CALL intent with the bidder's number as a tel:
        // URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5125550105", call.getDataString());
        click(bidder, R.id.ib_license_document);
        Activity page = next(bidder);
        assertEquals(WebViewActivity.class, page.getClass());
        // Both document buttons open a web page whose URL ends with the contractor's stored file
        // name.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/images/license_copy_contractor3.png"));
        click(bidder, R.id.ib_insurence_document);
        assertTrue(next(bidder).getIntent().getStringExtra("url").endsWith("/images/insurance_copy_contractor3.png"));
        click(bidder, R.id.btn_view_worked_images);
        settle(500);
        RecyclerView images = dialog().findViewById(R.id.recyclerview_large_image);
        assertEquals(1, images.getAdapter().getItemCount());
        // The single worked image is laid out wider than half the window.
        assertTrue(images.getChildAt(0).getWidth() * 2 > bidder.getWindow().getDecorView().getWidth());
        dialog().dismiss();

        click(bidder, R.id.btn_hire_fragment_bidder_details);
        waitForText(bidder, "You have hired Maria Lopez");
        // After a hire, the hire button turns INVISIBLE; the confirmation dialog is then
        // dismissed.
        assertEquals(View.INVISIBLE, bidder.findViewById(R.id.btn_hire_fragment_bidder_details).getVisibility());
        dialog().dismiss();

        ((RatingBar) bidder.findViewById(R.id.ratingBar_bidder_to_rate)).setRating(4.5f);
        type(bidder, R.id.et_review_bidder, "Cleared the drain " + title);
        click(bidder, R.id.btn_submit_review);
        waitForText(bidder, "Cleared the drain " + title);
        float average = Float.parseFloat(api("contractor_profile", "userID", MARIA).getString("average_rating"));
        // The shown average is compared with the server's average within 0.25, and the review
        // field must be empty after a successful submit.
        assertEquals(average, ((RatingBar) bidder.findViewById(R.id.ratingBar_bidder)).getRating(), 0.25f);
        assertEquals("", ((EditText) bidder.findViewById(R.id.et_review_bidder)).getText().toString());
        JSONArray reviews = api("contractor_profile", "userID", MARIA).getJSONArray("reviews");
        // This check reads the first review in the profile, so it relies on the newest review
        // being listed first.
        assertEquals("4.5", reviews.getJSONObject(0).getString("rating"));

        Dialog compose = compose(bidder, "About " + title, "Can you also look at the bathroom tap?");
        // A sent message closes the compose dialog and shows a toast.
        waitFor("the message sent", () -> !compose.isShowing());
        assertEquals("Your message has been sent.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerRowsShowTheFirstMatchingStatusAndHideTheActions() throws Exception {
        String title = unique("Roof");
        String id = job(title, "1");
        // User 5's 140 and 150 bids are rejected, its 160 bid stays open, and user 2's 150 bid is
        // accepted, which makes 150 the sold price.
        api("reject_bid_from_offers_received", "bidID", bid(id, MARIA, "140"), "owner_ID", OWNER);
        api("reject_bid_from_offers_received", "bidID", bid(id, MARIA, "150"), "owner_ID", OWNER);
        bid(id, MARIA, "160");
        api("accept_bid_from_offers_received", "job_owner_id", OWNER, "contractor_id", SAM, "job_id", id, "job_bid_id", bid(id, SAM, "150"));
        Activity home = offers();
        // Accepted (amount equals the sold price) wins over rejected, rejected over completed.
        assertEquals("Offer Accepted", status(row(home, title, "Sam Carter", "150")));
        // User 5's rejected 150 bid equals the sold price, so it shows as accepted; its open 160
        // bid on a sold job shows Completed.
        assertEquals("Offer Accepted", status(row(home, title, "Maria Lopez", "150")));
        assertEquals("Rejected", status(row(home, title, "Maria Lopez", "140")));
        assertEquals("Completed", status(row(home, title, "Maria Lopez", "160")));
        // Offers on a sold job show no Hire button in the list, and the bidder screen hides its
        // hire, reject and delete buttons.
        for (String amount : new String[] {"140", "160"}) {
            View row = row(home, title, amount);
            assertNull(viewWithText(row, "Hire"));
            click(row, R.id.layout_provider_info_offer_received);
            Activity bidder = next(home);
            waitForText(bidder, "Lopez Plumbing Co");
            for (int button : new int[] {R.id.btn_hire_fragment_bidder_details, R.id.btn_reject_fragment_bidder_details, R.id.btn_delete_fragment_bidder_details})
                assertEquals(View.GONE, bidder.findViewById(button).getVisibility());
        }
    }

    @Test
    public void reviewsAndMessagesAreRefusedUntilComplete() throws Exception {
        String title = unique("Tap");
        bid(job(title, "1"), SAM, "120");
        Activity home = offers();
        click(row(home, title, "Sam Carter"), R.id.layout_provider_info_offer_received);
        Activity bidder = next(home);
        waitForText(bidder, "Carter Home Repairs");
        click(bidder, R.id.ib_license_document);
        // User 2 has sent no license copy, so the license button shows a dialog instead of opening
        // a page.
        waitForText(bidder, "License copy not submitted");
        dialog().dismiss();

        // With an empty review and no rating, both the field error and the rating alert must show.
        click(bidder, R.id.btn_submit_review);
        assertEquals("Please Enter review", ((EditText) bidder.findViewById(R.id.et_review_bidder)).getError().toString());
        waitForText(bidder, "Please Select Rating");
        dialog().dismiss();
        type(bidder, R.id.et_review_bidder, "Good work");
        click(bidder, R.id.btn_submit_review);
        waitForText(bidder, "Please Select Rating");
        dialog().dismiss();
        ((RatingBar) bidder.findViewById(R.id.ratingBar_bidder_to_rate)).setRating(4f);
        // A rating with an empty review opens no dialog once the screen has settled.
        type(bidder, R.id.et_review_bidder, "");
        click(bidder, R.id.btn_submit_review);
        settle(500);
        assertNull(dialog());
        // The server refuses a review of a contractor not hired for the job.
        type(bidder, R.id.et_review_bidder, "Good work");
        click(bidder, R.id.btn_submit_review);
        waitForText(bidder, "You can only review the contractor you hired for this job.");
        dialog().dismiss();

        // The notification count is read first, so an unchanged count afterwards proves that no
        // message reached user 2.
        int notes = api("check_notifications", "userID", SAM).getJSONArray("message").length();
        Dialog compose = compose(bidder, "Hi", "Thanks");
        // A subject of Hi, under five characters, gets an error and so does the body; with a
        // five-character subject the body still blocks sending, so the dialog stays open.
        assertEquals("Subject min 5 characters", ((EditText) compose.findViewById(R.id.et_subject)).getError().toString());
        assertNotNull(((EditText) compose.findViewById(R.id.et_message)).getError());
        ((EditText) compose.findViewById(R.id.et_subject)).setText("Hello");
        compose.findViewById(R.id.btn_send_message).performClick();
        settle(500);
        assertTrue(compose.isShowing());
        assertEquals(notes, api("check_notifications", "userID", SAM).getJSONArray("message").length());
    }

    @Test
    public void offerDetailsStepWithinTheImagesAndOutliveLeavingAndAFailedLoad() throws Exception {
        File photo = File.createTempFile("patio", ".png");
        // One temporary copy of a bundled image is sent as both images[0] and images[1], which
        // gives the job two images for the arrows.
        Files.copy(getClass().getResourceAsStream("/backend/plumbing.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Map<String, String> photos = new HashMap<>();
        photos.put("images[0]", photo.getPath());
        photos.put("images[1]", photo.getPath());
        String id = job(unique("Patio"), "1", OWNER, photos);
        bid(id, MARIA, "145");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Offer_Received_Details.class)
                .putExtra("listing_id", id).putExtra("sold", "N");
        // Left before the details arrive.
        Robolectric.buildActivity(Activity_Offer_Received_Details.class, intent).create().start().resume().pause().stop().destroy();
        quiet();

        // Taps past either end stay on the end image: the opposite arrow moves at once.
        Activity details = open(intent);
        for (int arrow : new int[] {R.id.iv_next_image_offer_received, R.id.iv_next_image_offer_received, R.id.iv_next_image_offer_received,
                R.id.iv_prev_image_offer_received})
            details.findViewById(arrow).performClick();
        // shownImage reads the last Position tag from the log, so the index is taken from the log
        // and not from the view.
        assertEquals("Position: 0", shownImage());
        for (int arrow : new int[] {R.id.iv_prev_image_offer_received, R.id.iv_prev_image_offer_received, R.id.iv_next_image_offer_received})
            details.findViewById(arrow).performClick();
        assertEquals("Position: 1", shownImage());

        // With the details call failing, the job has no place loaded, so the location button
        // starts nothing.
        failing("my_job_details_view");
        details = open(intent);
        click(details, R.id.ib_location);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theBidderScreenOutlivesLeavingRecreationAndAFailedProfile() throws Exception {
        String title = unique("Faucet"), id = job(title, "1");
        bid(id, MARIA, "135");
        Activity home = offers();
        click(row(home, title, "Maria Lopez"), R.id.layout_provider_info_offer_received);
        // The intent that home started is taken instead of the activity itself, so the test can
        // build the bidder screen and step it through its lifecycle.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Left before the hire's answer arrives.
        ActivityController<Activity_Bidder_Details> screen = Robolectric.buildActivity(Activity_Bidder_Details.class, intent).setup();
        quiet();
        // The hire's request is still open when the screen is destroyed, yet the server must
        // record the job as sold.
        screen.get().findViewById(R.id.btn_hire_fragment_bidder_details).performClick();
        screen.pause().stop().destroy();
        quiet();
        assertEquals("Y", api("my_job_details_view", "listingID", id).getString("sold"));

        // Left after a review, before the profile it reloads arrives.
        screen = Robolectric.buildActivity(Activity_Bidder_Details.class, intent).setup();
        quiet();
        ((RatingBar) screen.get().findViewById(R.id.ratingBar_bidder_to_rate)).setRating(5f);
        EditText review = screen.get().findViewById(R.id.et_review_bidder);
        review.setText("Fixed the faucet " + title);
        screen.get().findViewById(R.id.btn_submit_review).performClick();
        // One task at a time, to stop right after the one that handles the review's answer.
        for (long end = System.currentTimeMillis() + 20000; review.getText().length() > 0 && System.currentTimeMillis() < end; )
            shadowOf(Looper.getMainLooper()).runOneTask();
        // An emptied review field shows that the review's answer was handled; the profile reload
        // it starts is still open when the screen is destroyed.
        assertEquals("", review.getText().toString());
        screen.pause().stop().destroy();
        quiet();

        // Recreated by the system (as after a rotation), the pages keep the bid they show.
        screen = Robolectric.buildActivity(Activity_Bidder_Details.class, intent.putExtra("bid_sold_status", "Y")).setup();
        quiet();
        // With bid_sold_status Y the hire button is GONE, and it must stay GONE after recreate().
        screen.recreate();
        waitForText(screen.get(), "Lopez Plumbing Co");
        assertEquals(View.GONE, screen.get().findViewById(R.id.btn_hire_fragment_bidder_details).getVisibility());

        // With the profile call failing, the worked-images button must not open the enlarged list.
        failing("contractor_profile");
        Activity bidder = open(intent);
        click(bidder, R.id.btn_view_worked_images);
        assertTrue(dialog() == null || dialog().findViewById(R.id.recyclerview_large_image) == null);
    }

    @Test
    public void offersFollowTheirRefreshesAndOutliveLeaving() throws Exception {
        // owner2 (user 3) has no offers but this test's, which it deletes again.
        String title = unique("Porch"), id = job(title, "1", "3", Collections.emptyMap());
        Activity home = signIn("owner2", "owner234");
        pick(home, "Offers received");
        quiet();
        // owner2's list starts empty, so the no-offers text stays visible until the pull loads the
        // new bid.
        TextView none = home.findViewById(R.id.tv_no_offers);
        assertEquals(View.VISIBLE, none.getVisibility());
        // This bid is sent without an owner_ID, and a message_code of 1 still means the server
        // took it.
        assertEquals("1", api("add_new_bid_for_job", "bid_listing", id, "bidder_ID", MARIA, "amount", "120", "bid_type", "Bid").getString("message_code"));
        pull(home.findViewById(R.id.swipeToRefresh_offer_received));
        quiet();
        assertEquals(View.GONE, none.getVisibility());

        // Switching to Home and back while loads are still open must leave the list usable;
        // deleting its only row brings the empty text back and leaves no rows.
        pick(home, "Offers received");
        pick(home, "Home");
        quiet();
        pick(home, "Offers received");
        quiet();
        click(row(home, title), R.id.btn_delete_item_offer_received);
        quiet();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_offers).getVisibility());
        assertEquals(0, ((ListView) home.findViewById(R.id.listViewOffersReceived)).getCount());
    }

    /** owner1's job through the server, as add_job.php takes it (fee tier of 2 credits); answers its listingID. */
    static String job(String title, String category) throws Exception {
        return job(title, category, OWNER, Collections.emptyMap());
    }

    /** A job of the owner with these photos (part name to path). */
    static String job(String title, String category, String owner, Map<String, String> photos) throws Exception {
        // A message_code of 1 is the only answer taken as success; the id is then read from the
        // first search hit for the title, so the title must be unique.
        assertEquals("1", post("add_job", photos, "list_uID", owner, "listing_title", title, "starting_", "100", "reserve", "300", "bin", "250",
                "listing_description", "Details of " + title, "list_catID", category, "address", "12 Oak Lane", "city", "Austin",
                "postal_code", "78701", "state", "Texas", "phone_number", "5125550101", "bid_limit", "5").getString("message_code"));
        return api("search_in_recent_jobs", "search_term", title).getJSONArray("data").getJSONObject(0).getString("listingID");
    }

    /** A contractor's bid through the server; answers its bidID. */
    static String bid(String listingId, String bidder, String amount) throws Exception {
        // The bid's id is taken from the first of owner 1's offers, so this expects the newest
        // offer to come first.
        assertEquals("1", api("add_new_bid_for_job", "bid_listing", listingId, "bidder_ID", bidder, "owner_ID", OWNER,
                "amount", amount, "bid_type", "Bid").getString("message_code"));
        JSONArray offers = api("offers_received", "userID", OWNER).getJSONArray("data");
        return offers.getJSONObject(0).getString("bidID");
    }

    static String unique(String word) {
        // Keeps nanoTime modulo one billion, written in base 36; for example, 1295 gives "zz", and
        // any suffix has at most six characters.
        return word + " " + Long.toString(System.nanoTime() % 1000000000L, 36);
    }

    /** owner1's offers received, from the home's menu. */
    private static Activity offers() {
        Activity home = signIn("owner1", "owner123");
        pick(home, "Offers received");
        // Waits until the list has laid out at least one row, so callers can search rows at once.
        waitFor("the offers", () -> ((ListView) home.findViewById(R.id.listViewOffersReceived)).getChildCount() > 0);
        return home;
    }

    /** The log tag of the last image the offer details' arrows loaded. */
    private static String shownImage() {
        String tag = null;
        // A later Position tag replaces an earlier one; if none was ever logged, the result is
        // null.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            tag = item.tag.startsWith("Position: ") ? item.tag : tag;
        return tag;
    }

    /** The shown row of the offers list showing all these texts, or null. */
    private static View row(Activity home, String... texts) {
        // Only the list's laid-out children are searched, and the tall screen set by @Config lets
        // more rows be laid out. With no texts given, the first shown row is returned.
        ListView list = home.findViewById(R.id.listViewOffersReceived);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean all = true;
            for (String text : texts)
                all &= viewWithText(row, text) != null;
            if (all)
                return row;
        }
        return null;
    }

    private static String status(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.tv_offer_received_bid_status)).getText().toString();
    }

    private static void click(View row, int id) {
        // Clicks the view with that id inside the given view, then calls settle(200) so the work
        // the click started can go on.
        row.findViewById(id).performClick();
        settle(200);
    }

    /** The bidder's message dialog, filled and sent. */
    private static Dialog compose(Activity bidder, String subject, String body) {
        // The fields are set directly and send is clicked once; the dialog is returned so that
        // callers can check whether it closed or shows errors.
        click(bidder, R.id.tv_send_message_bidder1);
        Dialog compose = dialog();
        ((EditText) compose.findViewById(R.id.et_subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.et_message)).setText(body);
        compose.findViewById(R.id.btn_send_message).performClick();
        settle(200);
        return compose;
    }

    /** Pulls the list down as a finger does. */
    static void pull(View layout) throws Exception {
        // All events share one down time; the moves run every 30 px from y 30 to 690, 23 steps at
        // start + y ms, and the finger lifts at y 700 at 800 ms.
        long start = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 700; y += 30)
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        // The host draws no frames, so the spinner's animation, at whose end the list is told to refresh, is ended as a frame would.
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View child = ((ViewGroup) layout).getChildAt(i);
            if (child.getAnimation() != null) {
                // onAnimationEnd is not public, so reflection is used to call it on each child
                // that has an animation.
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
        // settle lets the refresh that the ended animation triggered begin.
        settle(200);
    }
}
