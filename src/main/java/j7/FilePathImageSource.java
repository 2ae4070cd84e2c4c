package j7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image.ImageSource;
import di.ResultCallback;

/** An image read from a file path; the path is its cache key. */
public class FilePathImageSource implements ImageSource {
    public final String path;

    public FilePathImageSource(String path) {
        this.path = path;
    }

    /**
     * Decodes the file, halving its size while it stays at least targetWidth wide (0 or less keeps
     * the full size); null when the file can't be decoded.
     */
    public Bitmap decode(String path, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetWidth > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= targetWidth) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void load(int targetWidth, boolean hardwareAccelerated, ResultCallback<Bitmap, String> callback) {
        Bitmap bitmap = decode(path, targetWidth);
        if (bitmap != null) {
            callback.onSuccess(bitmap);
        } else {
            callback.onFailure("Unable to decode image at " + path);
        }
    }

    @Override
    public String getCacheKey() {
        return path;
    }
}
