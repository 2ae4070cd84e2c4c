/*
 * Image source for local file paths: it hands the path and target width to the parent decoder only
 * when the file passes a readability check, and otherwise returns null without decoding.
 */
package app.image;

import app.install.AppUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import di.ImageUtils;

import j7.FilePathImageSource;

import java.util.Set;

public class FileBitmapLoader extends FilePathImageSource {

    public FileBitmapLoader(String path) {
		super(path);
    }

    @Override
    public Bitmap decode(String path, int targetWidth) {
		Set<String> formats = ImageUtils.supportedFormats;
		if (AppUtils.isFileReadable(path)) {
            return super.decode(path, targetWidth);
        }
        return null;
    }
}
