/*
 * Saves a download through the media store. open inserts a row into the Downloads collection,
 * named by pathResolver and typed by the content type, keeps the row's URI and returns a stream
 * that writes to it. saved() returns that URI as text, and discard() deletes the row after a
 * failure.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.model.RequestSpec;
import app.paths.PathResolver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A download saved in the shared Downloads collection through the media store (Android Q and
 * later, where shared storage is scoped); its result is the content URI.
 */
public class ScopedTask extends DownloadTask {
    public final Context context;
    public final PathResolver pathResolver;
    private Uri uri;

    public ScopedTask(Context context, RequestSpec spec, PathResolver pathResolver, RequestSigner signer,
                      StatusListener progressListener, EventLogger completionListener) {
        super(spec, signer, progressListener, completionListener);
        this.context = context;
        this.pathResolver = pathResolver;
    }

    @Override
    protected OutputStream open(String contentType) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, pathResolver.getFileName(contentType));
        if (contentType != null) {
            // Parameters are dropped from the type: "text/plain; charset=utf-8" is split at ";"
            // and stored as "text/plain". A null content type leaves the MIME type unset.
            values.put(MediaStore.MediaColumns.MIME_TYPE, contentType.split(";")[0].trim());
        }
        ContentResolver resolver = context.getContentResolver();
        uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // A null URI or stream becomes an IOException, which run catches, calling discard and then
        // reporting failure.
        if (uri == null) {
            throw new IOException("The media store refused the download");
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot write " + uri);
        }
        return out;
    }

    @Override
    protected String saved() {
        return uri.toString();
    }

    @Override
    protected void discard() {
        // uri stays null when insert returned nothing, and then nothing is deleted. Any error from
        // delete is swallowed, so run still goes on to report the failure.
        if (uri != null) {
            try {
                context.getContentResolver().delete(uri, null, null);
            } catch (Exception ignored) {
                // Nothing left to remove.
            }
        }
    }
}
