package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import lorvomex.ubidit.Owner.Activity.Activity_Home_Owner;

import org.junit.Test;

public class SignInTest extends UbiditTestBase {

    @Test
    public void ownerSignsInAndSeesCategories() {
        Activity home = signIn("owner1", "owner123");
        assertEquals(Activity_Home_Owner.class, home.getClass());
        waitForText(home, "Plumbing");
        System.out.println(screenText(home));
        assertEquals("1", home.getSharedPreferences("UBID_PREFS", 0).getString("user_id", ""));
    }
}
