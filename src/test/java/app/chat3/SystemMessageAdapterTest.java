/*
 * Binds one DateMessage twice, first marked as today and then not, and reads the header text and
 * the item's top margin after each bind. The US locale is forced so the formatted date has a fixed
 * spelling.
 */
package app.chat3;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.conversation.DateMessage;
import app.environment.ChatEnvironment;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's date header spells the day out, with more space above today's header. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageAdapterTest {
    @Test
    public void dateHeaderShowsFullDateAndTodayGetsWiderTopMargin() {
        Locale previous = Locale.getDefault();
        // Date formatting follows the default locale. The old locale is put back as soon as the
        // text is read and before any assert, so a failed comparison does not leave US set for
        // other tests.
        Locale.setDefault(Locale.US);
        Context context = RuntimeEnvironment.getApplication();
        SystemMessageAdapter adapter = new SystemMessageAdapter(context);
        SystemMessageAdapter.SystemMessageViewHolder holder =
                (SystemMessageAdapter.SystemMessageViewHolder) adapter.createViewHolder(new FrameLayout(context));
        // The test reads the margin back as RecyclerView.LayoutParams, so the item needs params of
        // that type before binding. Here -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        Calendar day = Calendar.getInstance();
        // Noon keeps the instant well inside the chosen day. The expected text shows the day with
        // two digits.
        day.set(2024, Calendar.MARCH, 5, 12, 0);
        DateMessage today = new DateMessage("", day.getTimeInMillis(), true);
        today.environment = new ChatEnvironment(null);

        adapter.bindViewHolder(holder, today);
        String shown = holder.dateText.getText().toString();
        Locale.setDefault(previous);
        assertEquals("Tuesday, March 05, 2024", shown);
        int todayMargin = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin;

        // The same message is bound again with only isToday changed, so that flag alone explains
        // any difference in margin.
        today.isToday = false;
        adapter.bindViewHolder(holder, today);
        int otherMargin = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin;
        // For example, if the ordinary top margin is 4 px, today's must be 36 px.
        assertEquals(9 * otherMargin, todayMargin);
    }
}
