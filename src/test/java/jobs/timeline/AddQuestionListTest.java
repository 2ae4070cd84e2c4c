/*
 * Saves a titled question list through its form, then reopens it for editing from the timeline
 * screen. The form starts with one empty question row; the test fills the title and that row,
 * saves, and reads the stored lists back through the repository. It then opens the timeline and
 * finds the list's row by its title. It taps the row's header and edit button and builds the form
 * from the intent the timeline started, checking that the saved question comes back as one row and
 * that the add button appends a second.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.timeline.event.QuestionListRecord;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E9: a titled list of questions for the doctor is saved to the profile's timeline. */
@RunWith(RobolectricTestRunner.class)
public class AddQuestionListTest {
    /**
     * Inline IO scheduling keeps the save on the test thread; the reset undoes it afterwards.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void savedQuestionsLandInTheTimeline() {
        String timeline = Profiles.store("Mia", 400);
        // An empty list id with IS_ANSWER false opens the form for a new list.
        Intent intent = new Intent().putExtra("TIMELINE_UUIID", timeline).putExtra("QUESTION_LIST_UUID", "")
                .putExtra("IS_ANSWER", false);
        AddQuestionListActivity activity = Robolectric.buildActivity(AddQuestionListActivity.class, intent).setup().get();

        type(activity.findViewById(R.id.questionListTitleInput), "Check-up");
        // A new list opens with one empty question row.
        LinearLayout questions = activity.findViewById(R.id.questionsContainer);
        assertEquals(1, questions.getChildCount());
        type(questions.getChildAt(0).findViewById(R.id.inputQuestion), "Is it contagious?");
        tap(activity.findViewById(R.id.saveButton));
        ShadowLooper.idleMainLooper();

        List<QuestionListRecord> stored = Profiles.graph().timelineRepositoryProvider.get().getQuestionLists()
                .getByTimeline(timeline, 0L, null);
        assertEquals(1, stored.size());
        assertEquals("Check-up", stored.get(0).getTitle());
        assertEquals("Is it contagious?", stored.get(0).getQuestions().get(0).getQuestion());
        assertTrue(activity.isFinishing());

        // Opened again from the timeline, the saved list of one question takes another.
        Intent open = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("TIMELINES_COUNT", 1);
        TimelineActivity timelineScreen = Robolectric.buildActivity(TimelineActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = timelineScreen.findViewById(R.id.timelineItemsRecyclerView);
        // The row is looked up again after the header tap rather than held across it.
        tap(Profiles.row(list, "Check-up").findViewById(R.id.timelineItemHeader));
        tap(Profiles.row(list, "Check-up").findViewById(R.id.timelineItemEditButton));
        // Building the form from the timeline's own started intent checks that this intent carries
        // what the form needs to reload the list.
        AddQuestionListActivity edit = Robolectric.buildActivity(AddQuestionListActivity.class,
                shadowOf(timelineScreen).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        questions = edit.findViewById(R.id.questionsContainer);
        assertEquals(1, questions.getChildCount());
        tap(edit.findViewById(R.id.addQuestionButton));
        // Each tap of the add button appends one row to the container.
        assertEquals(2, questions.getChildCount());
    }
}
