/*
 * Walks a new contractor through sign-up to the business screen, taps the privacy-policy link and
 * checks that the page it opens is a WebViewActivity. It also checks which URL that page loaded
 * and that OK closes it. The account form is filled first, and a state is picked, before the save
 * button is pressed.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import lorvomex.ubidit.Activity.WebViewActivity;

import org.junit.Test;

/** A web page, here the privacy policy the contractor's sign-up links to. */
public class WebViewTest extends UbiditTestBase {

    @Test
    public void privacyPolicyLoadsItsPageAndOkCloses() {
        Activity login = launch();
        click(login, R.id.tv_create_account_login);
        Activity account = next(login);
        type(account, R.id.et_username_create_acc_provider, "webpro");
        type(account, R.id.et_company_name_create_acc_provider, "Web Pro");
        type(account, R.id.et_email_id_create_acc_provider, "webpro@mail.example");
        type(account, R.id.et_password_create_acc_provider, "secret123");
        type(account, R.id.et_phone_number_create_acc_provider, "5125550199");
        click(account, R.id.et_state_create_acc_provider);
        // The state field is chosen from a dialog, not typed, so the test taps the "Alabama" entry
        // in the dialog's view tree.
        tap(viewWithText(dialog().getWindow().getDecorView(), "Alabama"));
        click(account, R.id.btn_save_next_create_acc_provider);
        Activity business = next(account);
        click(business, R.id.tv_privacy_policy_provider);

        Activity page = next(business);
        assertEquals(WebViewActivity.class, page.getClass());
        WebView webView = page.findViewById(R.id.webView1);
        // Robolectric's WebView shadow records the last URL given to loadUrl and fetches nothing,
        // so this checks the requested address, not page content.
        assertEquals("https://provider-portal.example/privacypolicy", shadowOf(webView).getLastLoadedUrl());
        click(page, R.id.btn_ok);
        assertTrue(page.isFinishing());
    }
}
