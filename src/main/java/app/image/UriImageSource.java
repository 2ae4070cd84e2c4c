package app.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.runtime.AppContext;
import di.ResultCallback;

import java.io.InputStream;

/**
 * An image on the device named by a content, file or app-resource uri, read through the app's
 * content resolver; the uri is its cache key.
 */
public class UriImageSource implements ImageSource {
    public final Uri uri;

    public UriImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * Decodes the image, halving its size while it stays at least targetWidth wide (0 or less
     * keeps the full size), as the file source does; the failure names the uri.
     */
    @Override
    public void load(int targetWidth, boolean hardwareAccelerated, ResultCallback<Bitmap, String> callback) {
        ContentResolver resolver = AppContext.context.getContentResolver();
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (targetWidth > 0) {
                options.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sampleSize = 1;
                while (options.outWidth / (sampleSize * 2) >= targetWidth) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            bitmap = null;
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
