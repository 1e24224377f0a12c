/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection on the AsyncTask's background
 * thread and reports the result on the main thread. doInBackground writes every text part, then
 * every file part streamed from disk through copy, then the closing boundary. It then requires a
 * 2xx status and reads the whole reply into a UTF-8 string. An IOException is stored in the
 * exception field, and onPostExecute uses that field to choose between onSuccess and onFailure.
 */
package lorvomex.ubidit.MultipartRequest;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a multipart form: the model's string params as text parts and its file params (part name to
 * local path) as file parts, to the model's URL. The answer's body goes to onSuccess, a failure to
 * onFailure, both on the main thread.
 */
public class MultipartFileUploaderAsync extends AsyncTask<Void, Void, String> {

    /**
     * Multipart framing needs CRLF line ends, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    private final MultiPart_Key_Value_Model model;
    private final OnEventListener<String> callBack;
    /**
     * Set only in doInBackground. When it is non-null, onPostExecute reports failure, and the null
     * result is not passed on.
     */
    private Exception exception;

    public MultipartFileUploaderAsync(Context context, MultiPart_Key_Value_Model model, OnEventListener<String> callBack) {
        this.model = model;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The timestamp makes the boundary unlikely to appear inside any part's content.
        String boundary = "----ubidit" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
            // A connect or read timeout raises an IOException and so ends in onFailure.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // getOutputStream opens the connection, so the method and all headers must be set
            // before this line.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (model.getStringparams() != null) {
                for (Map.Entry<String, String> entry : model.getStringparams().entrySet()) {
                    // Each part is a "--boundary" line, its headers, a blank line, the body and a
                    // CRLF.
                    out.writeBytes("--" + boundary + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // Values go out as UTF-8 bytes. writeBytes keeps only the low byte of each
                    // char, so it is used only for the ASCII framing and headers.
                    out.write(entry.getValue().getBytes("UTF-8"));
                    out.writeBytes(LINE_END);
                }
            }
            if (model.getFileparams() != null) {
                for (Map.Entry<String, String> entry : model.getFileparams().entrySet()) {
                    File file = new File(entry.getValue());
                    out.writeBytes("--" + boundary + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    // try-with-resources closes the file even if copying fails. A missing file
                    // throws FileNotFoundException, an IOException, so the whole upload fails.
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    out.writeBytes(LINE_END);
                }
            }
            // The closing boundary has a trailing "--" that ends the body.
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.close();
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // Any status outside 200 to 299 becomes an IOException, e.g. "HTTP 500 from" plus
                // the URL, so the caller gets onFailure.
                throw new IOException("HTTP " + status + " from " + model.getUrl());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (exception == null) {
            callBack.onSuccess(result);
        } else {
            callBack.onFailure(exception);
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1 at the end of the stream; neither stream is
        // closed here.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
