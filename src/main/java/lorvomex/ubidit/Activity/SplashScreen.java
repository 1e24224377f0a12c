/*
 * Shows the splash layout for SPLASH_TIME_OUT milliseconds, then chooses the next screen from the
 * user_id and user_type that LoginActivity saved in UBID_PREFS, and finishes itself.
 */
package lorvomex.ubidit.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import lorvomex.ubidit.Owner.Activity.Activity_Home_Owner;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_Home_Provider;

/**
 * The launcher. After a short pause a saved user goes to the home of that user's type; anyone
 * else goes to sign in.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds; 1500 gives a 1.5 second splash.
     */
    private static final int SPLASH_TIME_OUT = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // A Handler created in onCreate is bound to the main looper, so run executes on the UI
        // thread once the delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences("UBID_PREFS", MODE_PRIVATE);
                String userId = prefs.getString("user_id", "");
                String userType = prefs.getString("user_type", "");
                Intent intent;
                // A missing key reads as the default "", which counts as signed out; a saved id
                // with a type other than "homeowner" or "contractor" also goes to sign in.
                if (!userId.equals("") && userType.equals("homeowner")) {
                    intent = new Intent(SplashScreen.this, Activity_Home_Owner.class);
                } else if (!userId.equals("") && userType.equals("contractor")) {
                    intent = new Intent(SplashScreen.this, Activity_Home_Provider.class);
                } else {
                    intent = new Intent(SplashScreen.this, LoginActivity.class);
                }
                startActivity(intent);
                // finish keeps Back from returning to the splash.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
