/*
 * Drives the timeline screen under Robolectric to check three things about illness episodes.
 * Deleting an episode through its options sheet marks it deleted in the repository. Editing an
 * episode that the app built around a note stores the new description and end time. Opening an
 * episode with its toggle shows its note indented beneath it. Each test stores a profile through
 * Profiles, writes data into the repository, opens TimelineActivity for that profile, and drains
 * the main looper after every tap so that posted work and sheet transactions finish before the
 * next step.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.clinical.SicknessEvent;
import app.data.TimelineRepository;
import androidx.appcompat.widget.p_2;
import bundles.CreateNoteJob;
import app.validate.EndDatePickedListener;
import app.validate.TimelineEventEditSheet;
import app.validate.TimelineEventOptionsSheet;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import java.util.Calendar;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E10: an illness episode that the app made is renamed and ended, or one is deleted, from the timeline's episode options. */
@RunWith(RobolectricTestRunner.class)
public class IllnessEpisodeTest {
    /** Errors that no subscriber handled; on a phone each ends the app. */
    private final List<Throwable> unhandled = new ArrayList<>();

    /**
     * Runs io work inline, so the looper idles below see its results. Errors that reach RxJava's
     * global handler are collected instead of being thrown.
     */
    @Before public void rx() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setErrorHandler(unhandled::add);
    }
    /**
     * Restores RxJava's default hooks before asserting. If the assert ran first and failed, the
     * trampoline and the collecting handler would stay in place for later tests.
     */
    @After public void reset() {
        RxJavaPlugins.reset();
        assertEquals(List.of(), unhandled);
    }

    @Test
    public void deletedEpisodeIsFlaggedForSync() {
        String mia = Profiles.store("Mia", 400);
        TimelineRepository repository = Profiles.graph().timelineRepositoryProvider.get();
        long now = System.currentTimeMillis();
        // The episode spans the 24 hours (86,400,000 ms) before now. It is inserted straight into
        // the sickness-event store, so the screen reads it from the repository when it opens.
        SicknessEvent episode = new SicknessEvent(UUID.randomUUID().toString(), "Flu", mia, now - 86_400_000L, now,
                1L, now, 0L, 0L, 0L);
        repository.getSicknessEvents().insertTimelineEntry(episode);
        TimelineActivity activity = open(mia);

        // Hands the stored episode, wrapped as a timeline item, to the activity's edit callback,
        // which shows the options sheet. Idling lets that fragment transaction commit before the
        // sheet is looked up by its tag.
        activity.onNoteEdit(new app.timeline.event.SicknessEvent(0L, episode));
        ShadowLooper.idleMainLooper();
        TimelineEventOptionsSheet sheet = (TimelineEventOptionsSheet)
                activity.getSupportFragmentManager().findFragmentByTag(TimelineEventOptionsSheet.Companion.getTAG());
        tap(sheet.requireView().findViewById(R.id.deleteTimelineEventButton));
        ShadowLooper.idleMainLooper();

        // isDeleted returns a boxed Long, so the expected value is boxed as well. The episode must
        // still be found by its uuid, which means the delete keeps the row and only sets its flag
        // to 1.
        assertEquals(Long.valueOf(1L), repository.getSicknessEvents().getTimelineEntry(episode.getUuid()).isDeleted());
    }

    @Test
    public void madeEpisodeIsRenamedAndEnded() throws Exception {
        String mia = Profiles.store("Mia", 400);
        TimelineRepository repository = Profiles.graph().timelineRepositoryProvider.get();
        // A note of three weeks ago: the app wraps it in an illness episode of that day.
        Calendar at = Calendar.getInstance();
        // Moves the time three weeks back and sets the hour to 10, leaving minutes and seconds as
        // they are now. A later end time on the same day can then be picked.
        at.add(Calendar.DAY_OF_MONTH, -21);
        at.set(Calendar.HOUR_OF_DAY, 10);
        // call() runs the job on this thread, so the note and the episode around it exist before
        // the screen opens.
        new CreateNoteJob(new p_2(repository, 22), mia, "Cough at night", at.getTime()).call();
        TimelineActivity activity = open(mia);
        ShadowLooper.idleMainLooper();

        // The made episode's row is found by the default episode name. Its options button opens
        // the options sheet, whose edit button is tapped next.
        tap(Profiles.row(activity.findViewById(R.id.timelineItemsRecyclerView), activity.getString(R.string.default_event_name))
                .findViewById(R.id.sicknessEventOptionsButton));
        ShadowLooper.idleMainLooper();
        tap(sheet(activity, TimelineEventOptionsSheet.class).requireView().findViewById(R.id.editTimelineEventButton));
        ShadowLooper.idleMainLooper();
        TimelineEventEditSheet edit = sheet(activity, TimelineEventEditSheet.class);
        View view = edit.requireView();
        // The text typed here is the description that the final asserts expect on the stored
        // episode.
        type(((CustomTextInputLayout) view.findViewById(R.id.timelineEventEdit)).getEditText(), "Flu, over");
        // The end-date picker hands the chosen day to this listener.
        Calendar end = (Calendar) at.clone();
        end.set(Calendar.HOUR_OF_DAY, 12);
        // Invokes the end-date listener directly with the chosen Calendar instead of showing the
        // picker. Once both the name and the end are set, the save button must be enabled.
        new EndDatePickedListener(edit, view).invoke(end);
        assertTrue(view.findViewById(R.id.timelineEditSaveButton).isEnabled());
        tap(view.findViewById(R.id.timelineEditSaveButton));
        ShadowLooper.idleMainLooper();

        // Reads back from the sickness-event store, where this profile holds only the made
        // episode, so index 0 is that episode.
        SicknessEvent stored = (SicknessEvent) repository.getSicknessEvents().getEntriesForTimeline(mia).get(0);
        assertEquals("Flu, over", stored.getDescription());
        // getEndTimestamp is boxed, so the expected millis are boxed too. Equality shows that the
        // picked day and hour were stored unchanged.
        assertEquals(Long.valueOf(end.getTimeInMillis()), stored.getEndTimestamp());
    }

    @Test
    public void anOpenedEpisodeIndentsItsEntries() {
        String mia = Profiles.store("Mia", 400);
        TimelineRepository repository = Profiles.graph().timelineRepositoryProvider.get();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -21);
        new CreateNoteJob(new p_2(repository, 22), mia, "Cough at night", at.getTime()).call();
        TimelineActivity activity = open(mia);
        ShadowLooper.idleMainLooper();

        // Uses the toggle button rather than the options button, which opens the episode so its
        // entries are listed under it.
        tap(Profiles.row(activity.findViewById(R.id.timelineItemsRecyclerView), activity.getString(R.string.default_event_name))
                .findViewById(R.id.sicknessEventToggleButton));
        ShadowLooper.idleMainLooper();

        // The note of the episode shows under it, indented.
        View note = Profiles.row(activity.findViewById(R.id.timelineItemsRecyclerView), "Cough at night");
        // Only a note listed inside an opened episode shows its indent view.
        assertEquals(View.VISIBLE, note.findViewById(R.id.indent).getVisibility());
    }

    /** The timeline screen of one profile, the only one stored. */
    private static TimelineActivity open(String timeline) {
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("TIMELINES_COUNT", 1);
        // setup() creates, starts and resumes the activity and makes it visible, so its views can
        // be tapped at once.
        return Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
    }

    /**
     * Returns the first attached fragment of the given class. It needs no fragment tag, and it
     * fails the test, naming the class, when no such sheet is shown.
     */
    private static <T extends Fragment> T sheet(TimelineActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
