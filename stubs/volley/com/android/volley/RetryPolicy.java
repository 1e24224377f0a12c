/* Stand-in for VolleyPlus (not served by any registry): the retry settings of a request. */
package com.android.volley;

/**
 * Lacks Volley's retry(VolleyError), so RequestQueue counts the attempts itself.
 */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    float getBackoffMultiplier();
}
