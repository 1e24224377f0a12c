/*
 * Hosts the home owner's screens in content_frame_owner and switches between them from an options
 * menu. The menu items are built in code with the MENU_ ids. onOptionsItemSelected maps each id to
 * a new fragment, and showFragment puts that fragment in place of the current one.
 */
package lorvomex.ubidit.Owner.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import lorvomex.ubidit.Fragment.Fragment_Contact_Us;
import lorvomex.ubidit.Owner.Fragment.Fragment_Current_jobs;
import lorvomex.ubidit.Owner.Fragment.Fragment_offers_received;
import lorvomex.ubidit.Owner.Fragment.Home_Fragment_Owner;
import lorvomex.ubidit.R;

/**
 * The home owner's home: the toolbar with the notification bell and count that the owner
 * screens look up, the frame content_frame_owner that hosts them, and a menu that reaches them.
 */
public class Activity_Home_Owner extends AppCompatActivity {

    /**
     * Item ids for the options menu; onOptionsItemSelected switches on these same values.
     */
    public static final int MENU_HOME = 1, MENU_CURRENT_JOBS = 2, MENU_OFFERS_RECEIVED = 3, MENU_CONTACT_US = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_owner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only on a fresh start: after recreation the fragment manager restores the shown
        // fragment, and adding home here would replace it.
        if (savedInstanceState == null) {
            showFragment(new Home_Fragment_Owner());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_HOME, Menu.NONE, "Home");
        menu.add(Menu.NONE, MENU_CURRENT_JOBS, Menu.NONE, "My current jobs");
        menu.add(Menu.NONE, MENU_OFFERS_RECEIVED, Menu.NONE, "Offers received");
        menu.add(Menu.NONE, MENU_CONTACT_US, Menu.NONE, "Contact us");
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_HOME:
                showFragment(new Home_Fragment_Owner());
                return true;
            case MENU_CURRENT_JOBS:
                showFragment(new Fragment_Current_jobs());
                return true;
            case MENU_OFFERS_RECEIVED:
                showFragment(new Fragment_offers_received());
                return true;
            case MENU_CONTACT_US:
                showFragment(new Fragment_Contact_Us());
                return true;
        }
        // Any other id goes to the default handling, such as the up arrow.
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out whatever the frame holds, and nothing goes on the back stack, so Back
        // leaves the activity instead of stepping through earlier screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_owner, fragment).commit();
    }
}
