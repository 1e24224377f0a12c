/*
 * Hosts the contractor screens in content_frame and switches between them from an options menu
 * built in code. Each menu id maps to a new fragment instance that replaces whatever the frame
 * holds. The toolbar set as action bar here is where the contractor fragments look up the
 * notification bell and count. onCreate adds the home screen only on first creation, because after
 * a recreation the fragment manager restores the screen that was showing.
 */
package lorvomex.ubidit.provider.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import lorvomex.ubidit.Fragment.Fragment_Contact_Us;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.fragment.Fragment_BidsMade;
import lorvomex.ubidit.provider.fragment.Fragment_Home_provider;
import lorvomex.ubidit.provider.fragment.Fragment_Recents_Job;
import lorvomex.ubidit.provider.fragment.Fragment_job_awarded;

/**
 * The contractor's home: the toolbar with the notification bell and count that the contractor
 * screens look up, the frame content_frame that hosts them, and a menu that reaches them.
 */
public class Activity_Home_Provider extends AppCompatActivity {

    /**
     * Item ids given to menu.add and matched in onOptionsItemSelected; they must stay distinct,
     * and any other id falls through to the default handling.
     */
    public static final int MENU_HOME = 1, MENU_RECENT_JOBS = 2, MENU_BIDS_MADE = 3, MENU_JOBS_AWARDED = 4, MENU_CONTACT_US = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_provider);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A non-null state means the activity is being recreated and the restored fragment is
        // already in the frame; adding another would stack a second home screen on top.
        if (savedInstanceState == null) {
            showFragment(new Fragment_Home_provider());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_HOME, Menu.NONE, "Home");
        menu.add(Menu.NONE, MENU_RECENT_JOBS, Menu.NONE, "Recent jobs");
        menu.add(Menu.NONE, MENU_BIDS_MADE, Menu.NONE, "Bids made");
        menu.add(Menu.NONE, MENU_JOBS_AWARDED, Menu.NONE, "Jobs awarded");
        menu.add(Menu.NONE, MENU_CONTACT_US, Menu.NONE, "Contact us");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_HOME:
                showFragment(new Fragment_Home_provider());
                return true;
            case MENU_RECENT_JOBS:
                showFragment(new Fragment_Recents_Job());
                return true;
            case MENU_BIDS_MADE:
                showFragment(new Fragment_BidsMade());
                return true;
            case MENU_JOBS_AWARDED:
                showFragment(new Fragment_job_awarded());
                return true;
            case MENU_CONTACT_US:
                showFragment(new Fragment_Contact_Us());
                return true;
        }
        // Items not built here, such as ones added by the framework, get the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity rather than returning to the
        // previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
