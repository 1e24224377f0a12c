/*
 * Tests contractor sign-up through the app's two-step form, driven end to end. account() fills the
 * first step, and businessDetails() passes it and types the second step's address. pickFile() and
 * pickDate() stand in for the system file picker and date dialog. The main test then follows the
 * splash screen to the login screen and checks the stored profile through post(), using the user
 * id the app saved in its preferences. The other tests check field errors, visibility toggles,
 * date limits and the web pages opened by the terms and privacy links.
 */
package lorvomex.ubidit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import lorvomex.ubidit.Activity.SplashScreen;
import lorvomex.ubidit.Activity.WebViewActivity;
import lorvomex.ubidit.provider.Activity.Activity_Home_Provider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A contractor signs up from the sign-in screen, with the copies, and then signs in. */
public class ContractorSignUpTest extends UbiditTestBase {

    /**
     * Read once when the class loads, so an expiry date of YEAR + 1 always lies after today, which
     * the expiry picker's minimum date requires.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void aNewContractorSignsUpWithBothCopiesAndThenSignsIn() throws Exception {
        // System.nanoTime() gives each run a user name the server has not seen before, so sign-up
        // does not fail as a duplicate when the suite runs again.
        String name = "pro" + System.nanoTime();
        Activity business = businessDetails(name);
        click(business, R.id.rd_licensed);
        type(business, R.id.et_license_no_create_acc, "TX-7777");
        pickFile(business, R.id.btn_choose_license, ContractorBidTest.png("license"));
        pickFile(business, R.id.btn_choose_insurance_policy, ContractorBidTest.png("insurance"));
        // Months are passed 1-based: pickDate(…, 2015, 3, 9) becomes updateDate(2015, 2, 9), which
        // is 9 March and is shown as "3/9/2015".
        pickDate(business, R.id.tv_date_started_business_create_acc, 2015, 3, 9);
        pickDate(business, R.id.tv_insurance_expiration_date_create_acc1, YEAR + 1, 6, 30);
        // Joined screen text shows the start date, both radio labels and the typed licence number
        // in this order, so the date field was filled and the licence field was shown.
        assertTrue(screenText(business).contains("3/9/2015\nLicensed\nUnlicensed\nTX-7777"));
        // The checkbox must be ticked before joining. The test named for the insurance copy ticks
        // it in the same way before it sees the insurance error.
        click(business, R.id.ckb_do_you_own_view_profile_home_owner);
        click(business, R.id.btn_join_create_acc_service_provider);
        waitForText(business, "Your account has been created.");
        tap(business, "Ok");
        Activity splash = next(business);
        assertEquals(SplashScreen.class, splash.getClass());
        // Advances the main looper's clock by two seconds, so anything the splash screen has
        // posted with a delay runs before next(splash) looks for the login screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity login = next(splash);
        type(login, R.id.et_user_name_login, name);
        type(login, R.id.et_password_login, "secret77");
        click(login, R.id.btn_login);
        Activity home = waitForNext(login);
        assertEquals(Activity_Home_Provider.class, home.getClass());
        // The user id comes from the UBID_PREFS file the app wrote at sign-in. If it is missing,
        // an empty id is sent and the asserts below fail.
        JSONObject profile = post("contractor_profile", Map.of(), "userID", home.getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).getString("user_id", ""));
        // The expiry was picked as month 6 and day 30 of YEAR + 1, so with YEAR 2030 the server
        // must hold "6/30/2031", with no leading zeros.
        assertEquals("6/30/" + (YEAR + 1), profile.getString("eedate"));
        assertEquals("TX-7777", profile.getString("license_no"));
        // The server stores the uploads under names ending in the picked files' own names, so the
        // suffix shows which file landed in which field.
        assertTrue(profile.getString("license_copy").endsWith("_license.png"));
        assertTrue(profile.getString("insurance_copy").endsWith("_insurance.png"));
    }

    @Test
    public void theAccountStepRefusesABadEmailNoPhoneNoStateAndAShortPassword() {
        // The phone is empty and no state is tapped. Together with the malformed email and the
        // six-character password, this makes four fields invalid at once.
        Activity account = account("pro", "pro.mail.example", "secret", "");
        click(account, R.id.btn_save_next_create_acc_provider);
        // screenText renders a field with an error as "text (error: message)", and an empty field
        // as its bracketed hint, which is why the expected strings look this way.
        String shown = screenText(account);
        assertTrue(shown.contains("pro.mail.example (error: Enter Valid Email-Id)"));
        assertTrue(shown.contains("secret (error: Password atleast 7 characters)"));
        assertTrue(shown.contains("[Telephone Number] (error: Please Enter Telelphone Number)"));
        assertTrue(shown.contains(" (error: Please Select State Name)"));
        // No activity was started, so the save button did not move on while any field was invalid.
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void theBusinessStepShowsTheLicenceOnlyWhenLicensedLimitsTheDatesAndNeedsTheInsuranceCopy() {
        Activity business = businessDetails("pro");
        // Both views are looked up once and then checked across the radio clicks, so the same
        // instances are shown and hidden in place.
        View number = business.findViewById(R.id.et_license_no_create_acc), copy = business.findViewById(R.id.layout_chose_file_license);
        assertEquals(View.GONE, number.getVisibility());
        click(business, R.id.rd_licensed);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals(View.VISIBLE, copy.getVisibility());
        click(business, R.id.rd_unlicensed);
        assertEquals(View.GONE, number.getVisibility());
        assertEquals(View.GONE, copy.getVisibility());
        // The start-date picker's maximum is now, within a one-minute tolerance (60000 ms), so a
        // business cannot be dated in the future.
        assertEquals(System.currentTimeMillis(), picker(business, R.id.tv_date_started_business_create_acc).getMaxDate(), 60000);
        // The insurance expiry picker's minimum is now, within the same one-minute tolerance, so
        // an expiry date in the past cannot be picked.
        assertEquals(System.currentTimeMillis(), picker(business, R.id.tv_insurance_expiration_date_create_acc1).getMinDate(), 60000);
        click(business, R.id.ckb_do_you_own_view_profile_home_owner);
        click(business, R.id.btn_join_create_acc_service_provider);
        // Joining with no insurance copy shows a dialog whose text ends with the message and its
        // OK button.
        assertTrue(screenText(business).endsWith("Please select copy of insurence policy\nOK"));
        click(business, R.id.tv_terms_provider);
        // webPage() takes the next started intent off the queue, so each link's check sees only
        // its own intent.
        assertEquals("https://provider-portal.example/termsuse", webPage(business));
        click(business, R.id.tv_privacy_policy_provider);
        assertEquals("https://provider-portal.example/privacypolicy", webPage(business));
    }

    @Test
    public void anEmptyStreetStopsTheSignUpBeforeItIsSent() throws Exception {
        Activity business = businessDetails("pro" + System.nanoTime());
        // Clears the street that businessDetails() typed. The other required inputs are supplied,
        // so the street is the only field that fails.
        type(business, R.id.et_street_create_acc_provider, "");
        click(business, R.id.rd_unlicensed);
        pickFile(business, R.id.btn_choose_insurance_policy, ContractorBidTest.png("insurance"));
        click(business, R.id.ckb_do_you_own_view_profile_home_owner);
        click(business, R.id.btn_join_create_acc_service_provider);
        assertTrue(screenText(business).contains("[Street] (error: Please Enter Street)"));
        // No dialog appears, neither the success dialog nor the missing-copy dialog, so the
        // request was never sent.
        assertNull(dialog());
    }

    /**
     * Starts at the login screen and fills the first sign-up step. The caller chooses whether it
     * is valid and taps the save button.
     */
    private static Activity account(String name, String email, String password, String phone) {
        Activity login = launch();
        click(login, R.id.tv_create_account_login);
        Activity account = next(login);
        type(account, R.id.et_username_create_acc_provider, name);
        type(account, R.id.et_company_name_create_acc_provider, "Doe Builders");
        type(account, R.id.et_email_id_create_acc_provider, email);
        type(account, R.id.et_password_create_acc_provider, password);
        type(account, R.id.et_phone_number_create_acc_provider, phone);
        return account;
    }

    /** The second step, reached with a valid first step, with its address and insurance name typed. */
    private static Activity businessDetails(String name) {
        // Valid email, an eight-character password and a phone number, so only the state still has
        // to be chosen before the step passes.
        Activity account = account(name, name + "@mail.example", "secret77", "5125550177");
        // The state field opens a list instead of taking typed text, so the entry is chosen by
        // tapping its label.
        click(account, R.id.et_state_create_acc_provider);
        tap(account, "California");
        click(account, R.id.btn_save_next_create_acc_provider);
        Activity business = next(account);
        type(business, R.id.et_street_create_acc_provider, "5 Main St");
        type(business, R.id.et_city_create_acc, "Austin");
        type(business, R.id.et_zip_create_acc, "78701");
        type(business, R.id.et_insurrance_provider_name_create_acc, "Acme Insurance");
        return business;
    }

    /** The host's part: the ACTION_GET_CONTENT picker answers with the file. */
    private static void pickFile(Activity activity, int button, String path) {
        // The button starts the picker with startActivityForResult. Robolectric also records that
        // intent in the plain started-activity queue, so it is drained here and a later next() or
        // webPage() does not find it.
        click(activity, button);
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Delivers RESULT_OK with a file Uri to the activity's result handler, as a picker would.
        // The path must name a readable file, here a PNG made by ContractorBidTest.png().
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months are 0-based, so month - 1 turns the 1-based argument into the picker's
        // month.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button fires the dialog's date-set listener, which writes the date
        // into the field.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** The date picker a date field opens (then closed). */
    private static DatePicker picker(Activity activity, int field) {
        click(activity, field);
        DatePicker picker = ((DatePickerDialog) dialog()).getDatePicker();
        // Dismissing leaves no dialog open for the next dialog() call. The returned picker still
        // reports its min and max dates.
        dialog().dismiss();
        return picker;
    }

    private static String webPage(Activity from) {
        Intent page = shadowOf(from).getNextStartedActivity();
        // The link must open WebViewActivity, and the page address travels in the "url" extra.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }
}
