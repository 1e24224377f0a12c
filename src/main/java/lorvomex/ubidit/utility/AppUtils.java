/*
 * Holds the one Volley request queue that the screens add their requests to, and turns a failed
 * request into a message for the user.
 */
package lorvomex.ubidit.utility;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import lorvomex.ubidit.R;

public class AppUtils {

    /**
     * Created on the first call and kept for the life of the process.
     */
    private static RequestQueue requestQueue;

    /** The app's one request queue: each new queue would start dispatcher threads that nothing stops. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Synchronized so two threads calling at once cannot each build a queue.
        if (requestQueue == null) {
            // The application context keeps the long-lived queue from holding on to the activity
            // that first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /** A readable message for a failed request. */
    public static String getVolleyError(Context context, VolleyError error) {
        // Checked in order, first match wins: a timeout beats the offline check. A failure with no
        // cause, such as a server error reply, matches none of the instanceof tests and falls to
        // the last message.
        Throwable cause = error.getCause();
        if (cause instanceof SocketTimeoutException) {
            return "The server took too long to answer. Please try again.";
        }
        // Also taken when the cause is something else but the device is offline, so a dropped
        // connection reads as a connection problem.
        if (cause instanceof UnknownHostException || !Utils.isNetworkAvailable(context)) {
            return context.getString(R.string.no_internet_conn_available);
        }
        if (cause instanceof IOException) {
            return "Could not reach the server. Please try again.";
        }
        return "Something went wrong on the server. Please try again later.";
    }
}
