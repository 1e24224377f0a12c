/*
 * Contractor-side name for the owner notification list, adding only a constructor that also takes
 * a user type.
 */
package lorvomex.ubidit.provider.fragment;

import android.support.v4.app.FragmentActivity;

import lorvomex.ubidit.Owner.Fragment.FragmentNotification;

/**
 * The notification list in the contractor home. Notifications are kept per user id, so the list is
 * the home owner's one; the user type the callers pass selects nothing further.
 */
public class FragmentNotification_Provider extends FragmentNotification {

    public FragmentNotification_Provider() {
        // Required empty public constructor, used when the framework recreates the fragment.
    }

    /**
     * Only the activity reaches the superclass; userType is neither stored nor passed on.
     */
    public FragmentNotification_Provider(FragmentActivity activity, String userType) {
        super(activity);
    }
}
