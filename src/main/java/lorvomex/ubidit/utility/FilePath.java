/*
 * Turns a picked Uri into a path on local storage that file-based code can open, trying the
 * cheapest source first and copying bytes only as a last resort.
 */
package lorvomex.ubidit.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The local file path of a picked Uri: a file Uri's own path, a content Uri's data column, or else a
 * copy of the content in the app's cache.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks only for the DATA column; providers without it give a negative column index or a
        // null value, which both fall through to the copy.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // moveToFirst is false on an empty cursor, so a Uri with no row also falls
                // through.
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                // Runs on the return above too, so the cursor is closed on every path.
                cursor.close();
            }
        }
        // The timestamp keeps repeated picks of the same Uri from overwriting each other's copy; a
        // null last segment becomes the text "null" in the name.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        // Both streams are closed by try-with-resources whether the copy succeeds or fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure returns null, so callers must check before using the path.
            return null;
        }
    }
}
