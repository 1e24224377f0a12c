/*
 * Stand-in for the VolleyPlus HTTP library (packages com.android.volley.*), which no registry serves:
 * only the members the app calls. A request is sent for real through java.net by RequestQueue.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {

    /**
     * Only POST is defined here, with the same value 1 as in Volley, which also defines GET as 0
     * and other methods.
     */
    public interface Method {
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    protected Map<String, String> getParams() {
        return null;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** Responses are never cached here, so the flag has nothing to change. */
    public Request<?> setShouldCache(boolean shouldCache) {
        return this;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Turns the raw answer into the request's type; runs on the worker thread. */
    protected abstract T parseResponse(byte[] data, String charset) throws UnsupportedEncodingException;

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
