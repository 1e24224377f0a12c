package lorvomex.ubidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import lorvomex.ubidit.Activity.LoginActivity;

import org.junit.Test;

public class StartTest extends UbiditTestBase {

    @Test
    public void launcherShowsSignInWhenNoUserIsSaved() {
        Activity first = launch();
        assertEquals(LoginActivity.class, first.getClass());
        assertTrue(screenText(first).contains("Sign in"));
    }
}
