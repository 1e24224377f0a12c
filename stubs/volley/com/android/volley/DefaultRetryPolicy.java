/* Stand-in for VolleyPlus (not served by any registry): timeout, retries and backoff of a request. */
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        // Returns the fixed maximum, unlike Volley, where this counts the retries made so far.
        return maxRetries;
    }

    @Override
    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
