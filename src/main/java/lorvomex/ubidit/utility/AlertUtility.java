/*
 * Shows a one-off message, choosing a dialog or a toast by the kind of context it is given.
 */
package lorvomex.ubidit.utility;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import lorvomex.ubidit.R;

/**
 * Shows a message: a dialog over an activity, or a toast when only the application context is given.
 */
public class AlertUtility {

    public static void showAlert(Context context, String message) {
        // A dialog needs an activity window; other contexts, such as the application context, get
        // a long toast. The dialog's OK has no listener, so it only closes the dialog.
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
