/*
 * Puts a batch of sorted, separated messages at the top of the timeline, followed by the
 * separators the old first message now needs, then repairs separators and bubble grouping at the
 * seam and tells the listener which rows changed.
 */
package app.chat;

import app.conversation.Message;
import app.conversation.SystemMessage;
import app.environment.ChatEnvironment;
import app.task.BaseTask;
import androidx.core.util.Pair;
import app.validate.CollectionUtils;
import java.util.List;

public class TailAppendTask extends BaseTask {
  public final ChatTimeline timeline;
  public final List<Message>  items;

  public TailAppendTask(ChatTimeline timeline, List<Message> items) {
    super(4);
    this.timeline = timeline;
    this.items    = items;
  }

  @Override
  public void execute() {
    // Build and add date separators...
    Message latest  = items.get(items.size() - 1);
    // On an empty timeline earlier stays null, buildSeparators returns an empty list and nothing
    // is appended after the batch.
    Message earlier = null;

    if (!CollectionUtils.isEmpty(timeline.messages)) {
      earlier = timeline.messages.get(0);
    }

    String _env = "showConversationInfoScreen";
    ChatEnvironment environment = timeline.environment;
    boolean showInfo = environment.configStore.isEnabled(_env);

    // The batch's last message plays the previous message, so separators appear only where the old
    // head starts another conversation or day.
    List<SystemMessage> _tailers =
        timeline.buildSeparators(latest, earlier, false, showInfo);

    // Append them to the new items first...
    items.addAll(_tailers);

    // Counted after the separators are added, so _count - 1 is the last inserted item, right at
    // the seam.
    int _count = items.size();
    timeline.messages.addAll(0, items);

    if (timeline.listener != null) {
      ConversationController _screen = (ConversationController) timeline.listener;

      _screen.onItemsInserted(0, _count);
    }
    boolean _d = timeline.fixSeparators(_count - 1);
    Pair<Integer, Integer> _dr = timeline.findChangedRange(timeline.messages, (_count - 1), (_count + 1));

    if (_d) {
      // A separator was added or removed, so refresh the whole list.
      timeline.refreshList();
    } else if (_dr != null) {
      // Otherwise, we check the range of changed items and update them accordingly.
      int _from  = _dr.first;
      int _range = _dr.second - _from + 1;

      // The bounds check skips the notice for a range outside the list.
      if (timeline.listener != null && _from >= 0 && _range > 0 && _dr.second < timeline.messages.size()) {
        ((ConversationController) timeline.listener).onItemsChanged(_from, _range);
      }
    }
  }
}
