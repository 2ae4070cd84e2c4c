/*
 * Downloads the whole image into memory, then decodes it from the byte array. The bounds pass and
 * the full decode therefore read the same bytes with a single request.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.request2.Downloader;
import di.ResultCallback;

/**
 * An image at an http or https url (an agent's avatar, an attachment's preview): fetched when it
 * is loaded and decoded at most targetWidth wide; the url is its cache key. It keeps the
 * helpdesk's downloader, environment and platform that the loader hands it.
 */
public class UrlImageSource implements ImageSource {
    public final String url;
    public final Downloader downloader;
    public final ChatEnvironment environment;
    public final AccountContext platform;

    public UrlImageSource(String url, Downloader downloader, ChatEnvironment environment, Object platform) {
        this.url = url;
        this.downloader = downloader;
        this.environment = environment;
        // The cast throws ClassCastException when platform is not an AccountContext.
        this.platform = (AccountContext) platform;
    }

    @Override
    public void load(int targetWidth, boolean hardwareAccelerated, ResultCallback<Bitmap, String> callback) {
        byte[] data;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection is disconnected in the finally block, whether the read succeeds or
            // throws.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads in 8192-byte chunks until end of stream. An empty body yields a
                // zero-length array, which then fails to decode.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // HttpURLConnection.getInputStream throws for error statuses, so HTTP failures land
            // here too. This returns before any decode.
            callback.onFailure("Unable to download image at " + url + ": " + e.getMessage());
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetWidth > 0) {
            options.inJustDecodeBounds = true;
            // This decodes bounds only and sets outWidth. For bytes that are not an image,
            // outWidth is -1, so the loop below stops at sample size 1.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            // Example: outWidth 1200, targetWidth 300 gives 600 then 300, so the sample size is 4
            // and the image decodes 300 wide.
            while (options.outWidth / (sampleSize * 2) >= targetWidth) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap != null) {
            callback.onSuccess(bitmap);
        } else {
            // A null bitmap means the bytes arrived but could not be decoded.
            callback.onFailure("Unable to decode image at " + url);
        }
    }

    @Override
    public String getCacheKey() {
        return url;
    }
}
