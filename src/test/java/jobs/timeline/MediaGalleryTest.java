package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity;
import com.peldero.bfc.ui.mediagallery.PlayerActivity;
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

/** E13: the media gallery opened on a picked photo, a voice note and a video shows them in its pager; the video's page plays it. */
@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void galleryPagesThroughThePickedMedia() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "rash.jpg");
        File voice = new File(dir, "cough.3gp");
        File video = new File(dir, "cough.mp4");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        Files.write(video.toPath(), new byte[] {4, 5, 6});
        ArrayList<String> uris = new ArrayList<>();
        uris.add(Uri.fromFile(photo).toString());
        uris.add(Uri.fromFile(voice).toString());
        uris.add(Uri.fromFile(video).toString());
        Intent intent = new Intent().putStringArrayListExtra("MEDIA_URIS", uris);
        MediaGalleryActivity activity = Robolectric.buildActivity(MediaGalleryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager2 pager = activity.findViewById(R.id.mediaGalleryPager);
        assertEquals(3, pager.getAdapter().getItemCount());

        // The video's page opens the player, which plays it.
        pager.setCurrentItem(2, false);
        Profiles.layOut(activity);
        tap(activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(2)).requireView());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        Player playing = ((PlayerView) player.findViewById(R.id.playerView)).getPlayer();
        assertEquals(Uri.fromFile(video), playing.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(playing.getPlayWhenReady());
        // The player is not stopped: ExoPlayer's release waits for its playback thread with a
        // timeout counted on SystemClock, which Robolectric holds still, so the wait can last
        // for ever.
    }
}
