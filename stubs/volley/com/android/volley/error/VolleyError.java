/* Stand-in for VolleyPlus (not served by any registry): a failed request. */
package com.android.volley.error;

/**
 * Carries no networkResponse, unlike Volley's.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
