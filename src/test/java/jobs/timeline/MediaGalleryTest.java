package jobs.timeline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E13: the media gallery opened on a picked photo and a voice note shows both in its pager. */
@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void galleryPagesThroughThePickedMedia() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "rash.jpg");
        File voice = new File(dir, "cough.3gp");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        ArrayList<String> uris = new ArrayList<>();
        uris.add(Uri.fromFile(photo).toString());
        uris.add(Uri.fromFile(voice).toString());
        Intent intent = new Intent().putStringArrayListExtra("MEDIA_URIS", uris);
        MediaGalleryActivity activity = Robolectric.buildActivity(MediaGalleryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager2 pager = activity.findViewById(R.id.mediaGalleryPager);
        assertEquals(2, pager.getAdapter().getItemCount());
    }
}
