/*
 * Small static helpers shared by the screens: checking connectivity, showing the no-connection
 * toast, formatting server timestamps, and opening a progress dialog the user cannot dismiss.
 */
package lorvomex.ubidit.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lorvomex.ubidit.R;

/**
 * Connectivity, date formatting and progress dialog helpers. Dates arrive from the server as epoch
 * seconds in digit strings.
 */
public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline just like a network that is not
        // connected.
        return info != null && info.isConnected();
    }

    public static void myToast(Context context) {
        Toast.makeText(context, context.getString(R.string.no_internet_conn_available), Toast.LENGTH_LONG).show();
    }

    public static String getDate(long epochSeconds, String pattern) {
        // Seconds are multiplied by 1000 for Date's milliseconds. The text is in the device's
        // default time zone, while Locale.US keeps digits and AM/PM in English: 0 is 01/01/1970 in
        // UTC but may show the previous day west of it.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000L));
    }

    public static String getDate_only(String epochSeconds) {
        // Long.parseLong throws on anything but an optionally signed integer, so callers must pass
        // the digit string as sent.
        return getDate(Long.parseLong(epochSeconds), "MM/dd/yyyy");
    }

    public static String getDate_with_time(String epochSeconds) {
        // hh is 12-hour with a for AM/PM: 13:05 shows as "01:05 PM".
        return getDate(Long.parseLong(epochSeconds), "MM/dd/yyyy hh:mm a");
    }

    public static String getDate_in_mm_dd_yyyy(String epochSeconds) {
        return getDate(Long.parseLong(epochSeconds), "MM-dd-yyyy");
    }

    public static class DialogsUtils {

        public static ProgressDialog showProgressDialog(Context context, String message) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Not cancelable, so each caller must dismiss the returned dialog on every outcome or
            // it stays up.
            progressDialog.setCancelable(false);
            progressDialog.show();
            return progressDialog;
        }
    }
}
