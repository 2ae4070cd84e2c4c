package di;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Image helpers of the helpdesk's image loader. */
public final class ImageUtils {
    /** Image types that Android's BitmapFactory decodes. */
    public static final Set<String> supportedFormats = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("image/jpeg", "image/png", "image/gif", "image/bmp", "image/webp")));

    private ImageUtils() {
    }
}
