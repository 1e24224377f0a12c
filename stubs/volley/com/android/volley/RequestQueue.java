/*
 * Stand-in for VolleyPlus (not served by any registry): sends each added request over HTTP(S) through
 * java.net on a worker thread, retrying after an I/O failure as its RetryPolicy allows, and hands the
 * answer or the error to the request on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    /**
     * One unbounded pool of daemon threads is shared by all queues and runs each request as soon
     * as it is added, unlike Volley, which gives each queue its own dispatcher threads and starts
     * them in start().
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "volley-worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        WORKERS.execute(() -> {
            RetryPolicy policy = request.getRetryPolicy();
            int timeout = policy.getCurrentTimeout();
            for (int attempt = 0; ; attempt++) {
                try {
                    final T response = perform(request, timeout);
                    mainHandler.post(() -> request.deliverResponse(response));
                    return;
                } catch (VolleyError error) {
                    mainHandler.post(() -> request.deliverError(error));
                    return;
                } catch (IOException e) {
                    if (attempt >= policy.getCurrentRetryCount()) {
                        final VolleyError error = new VolleyError(e);
                        mainHandler.post(() -> request.deliverError(error));
                        return;
                    }
                    timeout += (int) (timeout * policy.getBackoffMultiplier());
                }
            }
        });
        return request;
    }

    private static <T> T perform(Request<T> request, int timeout) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            byte[] body = request.getBody();
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            if (status < 200 || status > 299) {
                // A non-2xx status fails at once and carries only a message, unlike Volley, which
                // retries 401 and 403 and attaches the NetworkResponse.
                throw new VolleyError("HTTP " + status + " from " + request.getUrl());
            }
            return request.parseResponse(data.toByteArray(), charsetOf(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    /** The charset named by the Content-Type header, else ISO-8859-1 as HTTP says. */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return "ISO-8859-1";
    }
}
