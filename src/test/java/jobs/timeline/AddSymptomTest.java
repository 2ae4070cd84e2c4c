/*
 * Exercises the add-symptom form in two ways. The first test opens the form directly with a
 * timeline id and opens its media bottom sheet. It picks the recorder option, checks that the
 * audio recorder is the next activity started, and builds that activity from the intent. The
 * second test stores a profile and a symptom category and reaches the form through the timeline's
 * add-item sheet. It picks two catalogue symptoms, saves, and hands the form's result back to the
 * timeline so that its list refreshes.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import app.addmedia.AddMediaBottomSheet;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.additem.symptom.media.AudioRecordingActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E6: symptoms picked from the catalogue are saved without media; the symptom screen's media sheet opens the voice recorder (the microphone itself is the edge under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class AddSymptomTest {
    /**
     * Inline IO scheduling so saves finish on the test thread; the reset removes it afterwards.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void mediaSheetOpensTheVoiceRecorder() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_UUID_ARG", timeline);
        AddSymptomActivity activity = Robolectric.buildActivity(AddSymptomActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.addSymptomAddMedia));
        ShadowLooper.idleMainLooper();
        // The sheet is found by the simple name of its class, used as its fragment tag.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(AddMediaBottomSheet.class.getSimpleName());
        tap(sheet.requireView().findViewById(R.id.addMediaFromRecorder));
        ShadowLooper.idleMainLooper();

        Intent recorder = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRecordingActivity.class.getName(), recorder.getComponent().getClassName());
        // No assertion follows: building the recorder from the started intent checks only that it
        // can be created from it.
        Robolectric.buildActivity(AudioRecordingActivity.class, recorder).setup();
    }

    @Test
    public void pickedSymptomsAreSavedWithoutMedia() {
        String mia = Profiles.store("Mia", 400);
        // One category keyed "skin" with two symptoms, each given as a key followed by its label.
        Profiles.catalogue("skin", "Skin and ears", "rash", "Rash", "earache", "Earache");
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class,
                new Intent().putExtra("TIMELINE_ID", mia).putExtra("TIMELINES_COUNT", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView items = timeline.findViewById(R.id.timelineItemsRecyclerView);
        Profiles.row(items, ""); // lays the list out
        tap(items.findViewById(R.id.timelineAddItemButton));
        ShadowLooper.idleMainLooper();
        tap(timeline.getSupportFragmentManager().findFragmentByTag("AddItemBottomSheetFragment").requireView()
                .findViewById(R.id.addSymptomButton));
        // The form is built from the intent the timeline started, so it receives the timeline's
        // own extras.
        Intent add = shadowOf(timeline).getNextStartedActivity();
        AddSymptomActivity form = Robolectric.buildActivity(AddSymptomActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView catalogue = form.findViewById(R.id.addSymptomRecyclerView);
        tap(Profiles.row(catalogue, "Rash"));
        tap(Profiles.row(catalogue, "Earache"));
        ShadowLooper.idleMainLooper();
        View save = form.findViewById(R.id.addSymptomSaveToTimeline);
        // Save is enabled once symptoms are picked, with no media attached.
        assertTrue(save.isEnabled());
        tap(save);
        ShadowLooper.idleMainLooper();
        assertTrue(form.isFinishing());

        // Delivers the form's result code to the timeline with no data intent, as the system would
        // on returning from the form.
        shadowOf(timeline).receiveResult(add, shadowOf(form).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        // Back on the timeline, the saved entry's row names its symptoms.
        Profiles.row(items, "Rash");
    }
}
