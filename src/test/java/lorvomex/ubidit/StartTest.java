/*
 * Checks the launch and sign-in paths through the UbiditTestBase helpers. With no saved user the
 * launcher opens the sign-in screen, and a saved user type chooses which home opens. A sign-in
 * stores the user's fields in UBID_PREFS, while wrong or empty input starts no screen.
 */
package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import lorvomex.ubidit.Activity.LoginActivity;
import lorvomex.ubidit.Owner.Activity.Activity_Home_Owner;
import lorvomex.ubidit.provider.Activity.Activity_Home_Provider;
import lorvomex.ubidit.provider.Activity.CreateAccountProvider;

import org.junit.Test;

/** Start and sign in. */
public class StartTest extends UbiditTestBase {

    @Test
    public void launcherShowsSignInWhenNoUserIsSaved() {
        Activity first = launch();
        assertEquals(LoginActivity.class, first.getClass());
        assertTrue(screenText(first).contains("Sign in"));
    }

    @Test
    public void launcherTakesASavedUserToTheHomeOfTheirType() {
        // A saved "contractor" type sends the launcher past sign-in straight to the provider home.
        RuntimeEnvironment.getApplication().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).edit()
                .putString("user_id", "2").putString("user_type", "contractor").commit();
        assertEquals(Activity_Home_Provider.class, launch().getClass());
    }

    @Test
    public void signInSavesTheUserAndOpensTheirHome() {
        Activity home = signIn("owner1", "owner123");
        assertEquals(Activity_Home_Owner.class, home.getClass());
        SharedPreferences prefs = home.getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        // These values come from the server's answer for owner1, stored by the sign-in screen
        // before it opens the home.
        assertEquals("1", prefs.getString("user_id", ""));
        assertEquals("homeowner", prefs.getString("user_type", ""));
        assertEquals("owner1", prefs.getString("user_name", ""));
        assertEquals("1", prefs.getString("verification", ""));

        // Preferences are cleared first, because with a user still saved, the launch inside signIn
        // would skip the sign-in form.
        home.getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(Activity_Home_Provider.class, signIn("contractor1", "contractor123").getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = launch();
        type(login, R.id.et_user_name_login, "owner1");
        type(login, R.id.et_password_login, "nope");
        click(login, R.id.btn_login);
        // The server's refusal appears as text on the login screen itself.
        waitForText(login, "The user name or password is incorrect.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSent() {
        Activity login = launch();
        type(login, R.id.et_user_name_login, "owner1");
        click(login, R.id.btn_login);
        // A fixed wait is used because nothing is sent, so there is no answer to wait for.
        settle(500);
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.et_password_login)).getError().toString());
        // No showing dialog means no progress dialog appeared, so no request was begun.
        assertNull(dialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInOpensContractorSignUp() {
        Activity login = launch();
        click(login, R.id.tv_create_account_login);
        // next consumes the intent that the create-account link started and opens it.
        assertEquals(CreateAccountProvider.class, next(login).getClass());
    }
}
