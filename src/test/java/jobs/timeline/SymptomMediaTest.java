/*
 * Saves a Cough symptom with media and then follows it from the timeline into the media gallery.
 * The first test picks a photo and a voice note by answering the recorded gallery and recorder
 * intents with file uris; the second plays the camera by writing a JPEG to the uri the app put in
 * EXTRA_OUTPUT. Both build the form with coughForm, open the media sheet with mediaSheet, and
 * finish through saveAndOpenGallery. That helper confirms the sheet, saves, builds a fresh
 * timeline and taps the symptom row's first thumbnail to reach the gallery. RxJava io work runs on
 * the calling thread, and the main looper is idled after each step.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.addmedia.AddMediaBottomSheet;
import app.player.GalleryAudioFragment;
import app.symptom.SymptomItem;
import com.kaz.braunthermometer.R;
import com.squareup.picasso.PicassoProvider;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.mediagallery.ImageViewerActivity;
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import app.fever2.MediaType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** E6/E13: a symptom saved with a picked photo and a voice note, or with a photo taken by the camera, shows them on the timeline; they open in the gallery, viewer and player. */
@RunWith(RobolectricTestRunner.class)
public class SymptomMediaTest {
    @Before public void rx() {
        // io work runs at once on the calling thread, so saves finish before the assertions that
        // follow.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Android starts the manifest's providers before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void photoAndVoiceNoteOpenFromTheTimeline() throws Exception {
        String mia = Profiles.store("Mia", 400);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "rash.jpg");
        File voice = new File(dir, "cough.3gp");
        // A real 4×4 RGB JPEG is written so the picked photo is a readable image; the voice note
        // only has to exist, so three bytes are enough.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        AddSymptomActivity form = coughForm(mia);
        Fragment sheet = mediaSheet(form);
        tap(sheet.requireView().findViewById(R.id.addMediaFromGallery));
        // The gallery picker never runs; answering its recorded intent with RESULT_OK and the
        // photo's file uri stands in for the user's choice.
        Intent pick = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The recorder hands back its file (the microphone itself is the edge under Robolectric).
        tap(sheet.requireView().findViewById(R.id.addMediaFromRecorder));
        Intent record = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)));

        MediaGalleryActivity gallery = saveAndOpenGallery(form, sheet, mia);
        ViewPager2 pager = gallery.findViewById(R.id.mediaGalleryPager);
        // The cast gives access to getMedia, which holds the media behind each page.
        MediaGalleryActivity.MediaPagerAdapter pages = (MediaGalleryActivity.MediaPagerAdapter) pager.getAdapter();
        // One page for the photo and one for the voice note.
        assertEquals(2, pages.getItemCount());

        // The page order is not assumed: photoPage is 0 when the first medium is the image and 1
        // otherwise, and 1 - photoPage is the other page, which must be the audio.
        int photoPage = pages.getMedia().get(0).getType() == MediaType.IMAGE ? 0 : 1;
        assertEquals(MediaType.AUDIO, pages.getMedia().get(1 - photoPage).getType());
        // false skips the smooth scroll so the page changes at once.
        pager.setCurrentItem(photoPage, false);
        Profiles.layOut(gallery);
        // The tag follows ViewPager2's FragmentStateAdapter, which tags each page fragment "f"
        // followed by its item id.
        Fragment page = gallery.getSupportFragmentManager().findFragmentByTag("f" + pages.getItemId(photoPage));
        // A tap on the photo page starts the image viewer.
        tap(page.requireView());
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Building the viewer from the gallery's intent checks that it sets up with those extras.
        Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup();

        pager.setCurrentItem(1 - photoPage, false);
        Profiles.layOut(gallery);
        // The voice note's page is the audio player fragment.
        assertTrue(gallery.getSupportFragmentManager().findFragmentByTag("f" + pages.getItemId(1 - photoPage))
                instanceof GalleryAudioFragment);
    }

    /** The camera card's dialog starts the camera on a file of the app's own; what it writes there is saved with the symptom. */
    @Test
    public void photoTakenWithTheCameraIsSavedWithTheSymptom() throws Exception {
        String mia = Profiles.store("Mia", 400);
        AddSymptomActivity form = coughForm(mia);
        Fragment sheet = mediaSheet(form);
        tap(sheet.requireView().findViewById(R.id.addMediaFromCamera));
        ShadowLooper.idleMainLooper();
        // The camera card opens a dialog; its selectPicture entry starts the camera.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.selectPicture));
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test acts as the camera and writes a JPEG through the content resolver to the uri in
        // EXTRA_OUTPUT.
        try (OutputStream out = form.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries no intent because the picture was written to EXTRA_OUTPUT, so null
        // stands for the returned data.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

        MediaGalleryActivity gallery = saveAndOpenGallery(form, sheet, mia);
        MediaGalleryActivity.MediaPagerAdapter pages =
                (MediaGalleryActivity.MediaPagerAdapter) ((ViewPager2) gallery.findViewById(R.id.mediaGalleryPager)).getAdapter();
        // Only the camera's photo is attached, as a single image page.
        assertEquals(1, pages.getItemCount());
        assertEquals(MediaType.IMAGE, pages.getMedia().get(0).getType());
    }

    /** The add-symptom screen for the profile with Cough picked from the catalogue. */
    private static AddSymptomActivity coughForm(String profile) {
        Profiles.catalogue("respiratory", "Breathing", "cough", "Cough");
        // This screen takes the profile under "TIMELINE_UUID_ARG", not the timeline's
        // "TIMELINE_ID".
        AddSymptomActivity form = Robolectric.buildActivity(AddSymptomActivity.class,
                new Intent().putExtra("TIMELINE_UUID_ARG", profile)).setup().get();
        // The catalogue's row hands the tapped symptom to this callback.
        form.adapter.getOnSymptomToggled().invoke(new SymptomItem("cough", "respiratory", "Cough", "Cough"), false);
        return form;
    }

    private static Fragment mediaSheet(AddSymptomActivity form) {
        tap(form.findViewById(R.id.addSymptomAddMedia));
        ShadowLooper.idleMainLooper();
        // The sheet is found by the tag of its class's simple name; the result is null if the
        // sheet was not shown.
        return form.getSupportFragmentManager().findFragmentByTag(AddMediaBottomSheet.class.getSimpleName());
    }

    /** Takes the sheet's media, saves the symptom and opens the gallery from its row on the timeline. */
    private static MediaGalleryActivity saveAndOpenGallery(AddSymptomActivity form, Fragment sheet, String profile) {
        // The sheet is confirmed before the save so its media are on the form when it saves.
        tap(sheet.requireView().findViewById(R.id.addMediaDone));
        ShadowLooper.idleMainLooper();
        tap(form.findViewById(R.id.addSymptomSaveToTimeline));
        ShadowLooper.idleMainLooper();
        // The form finishes once the symptom is saved.
        assertTrue(form.isFinishing());

        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class,
                new Intent().putExtra("TIMELINE_ID", profile).putExtra("TIMELINES_COUNT", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        // symptomRow is called again after the header tap so the thumbnail is looked up on the row
        // as it is after opening.
        tap(symptomRow(timeline.findViewById(R.id.timelineItemsRecyclerView)).findViewById(R.id.timelineItemHeader));
        tap(symptomRow(timeline.findViewById(R.id.timelineItemsRecyclerView)).findViewById(R.id.mediaThumbnailButton1));
        Intent galleryIntent = shadowOf(timeline).getNextStartedActivity();
        assertEquals(MediaGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        MediaGalleryActivity gallery = Robolectric.buildActivity(MediaGalleryActivity.class, galleryIntent).setup().get();
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    /** The timeline's symptom row (its title comes from the symptom catalogue, which the test does not load). */
    private static View symptomRow(RecyclerView list) {
        Profiles.row(list, "");
        // Only children attached to the RecyclerView are searched, and the first that has a first
        // media thumbnail is taken as the symptom row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.mediaThumbnailButton1) != null) return list.getChildAt(i);
        }
        // Thrown when no attached child has a media thumbnail.
        throw new AssertionError("no symptom row");
    }
}
