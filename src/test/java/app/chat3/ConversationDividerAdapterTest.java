/*
 * Binds one holder twice, with DividerMessage rows that differ only in their third argument and
 * id. After each bind it checks the closed label's visibility and the divider's content
 * description.
 */
package app.chat3;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.conversation.DividerMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Between two conversations the chat shows a divider, labelled closed while still unread. */
@RunWith(RobolectricTestRunner.class)
public class ConversationDividerAdapterTest {
    @Test
    public void unreadDividerShowsClosedLabelAndReadOneIsAnnounced() {
        Context context = RuntimeEnvironment.getApplication();
        ConversationDividerAdapter adapter = new ConversationDividerAdapter(context);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context));
        ConversationDividerAdapter.ConversationDividerViewHolder rows =
                (ConversationDividerAdapter.ConversationDividerViewHolder) holder;

        // With the third argument true, the closed label shows and the description is empty.
        adapter.bindViewHolder(holder, new DividerMessage("", 1L, true));
        assertEquals(View.VISIBLE, rows.closedView.getVisibility());
        assertEquals("", rows.divider.getContentDescription());

        // Rebinding the same holder with false must hide the label the first bind showed and set
        // the spoken text. So the adapter has to set both on every bind, not only when they
        // change.
        adapter.bindViewHolder(holder, new DividerMessage("", 2L, false));
        assertEquals(View.GONE, rows.closedView.getVisibility());
        assertEquals("Previous conversation ended", rows.divider.getContentDescription());
    }
}
