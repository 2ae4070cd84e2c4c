/*
 * Loads a bitmap for the chat in two passes over the same uri. A bounds-only read picks a
 * power-of-two sample size, then a full decode runs at that size, and the result goes to the
 * callback.
 */
package app.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.runtime.AppContext;
import di.ResultCallback;

/**
 * An image read from a local uri (content://, file:// or android.resource://) through the app's
 * content resolver; the uri is its cache key.
 */
public class ChatScreen implements ImageSource {
    public final Uri uri;

    public ChatScreen(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void load(int targetWidth, boolean hardwareAccelerated, ResultCallback<Bitmap, String> callback) {
        Bitmap bitmap = null;
        try {
            ContentResolver resolver = AppContext.context.getContentResolver();
            int sampleSize = 1;
            if (targetWidth > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // Each pass opens its own stream, because the bounds decode has already consumed
                // the first one.
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                // This doubles while halving once more still reaches targetWidth. Example:
                // outWidth 1000, targetWidth 200 gives 500 then 250, so the sample size is 4 and
                // the result is 250 wide.
                while (bounds.outWidth / (sampleSize * 2) >= targetWidth) {
                    sampleSize *= 2;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Read or open errors carry the exception's message, while a null decode gets its own
            // message below.
            callback.onFailure("Unable to read image at " + uri + ": " + e.getMessage());
            return;
        }
        if (bitmap != null) {
            callback.onSuccess(bitmap);
        } else {
            callback.onFailure("Unable to decode image at " + uri);
        }
    }

    @Override
    public String getCacheKey() {
        return uri.toString();
    }
}
