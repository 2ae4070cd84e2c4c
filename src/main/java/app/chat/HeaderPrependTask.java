/*
 * Adds header items above the first timeline message: separators built for it with no previous
 * message and the prepend flag go in at index 0, and the listener, if set, hears the inserted
 * count.
 */
package app.chat;

import app.conversation.Message;
import app.conversation.SystemMessage;
import app.environment.ChatEnvironment;
import app.task.BaseTask;
import app.validate.CollectionUtils;
import java.util.List;

public class HeaderPrependTask extends BaseTask {
  public final ChatTimeline timeline;

  public HeaderPrependTask(ChatTimeline timeline) {
    super(4);
    this.timeline = timeline;
  }

  @Override
  public void execute() {
    Message earliest = null;

    if (timeline.messages.size() == 0) {
      // Nothing to prepend to
      return;
    } else {
      earliest = timeline.messages.get(0);
    }

    // The returned separators are SystemMessage items, so a later run sees one at the top and
    // stops instead of stacking headers.
    if (earliest instanceof SystemMessage) {
      // Ignore system messages when reaching the top
      return;
    }

    String _env = "showConversationInfoScreen";
    ChatEnvironment environment = timeline.environment;
    boolean showInfo = environment.configStore.isEnabled(_env);

    // A null previous message means no conversation banner is built.
    List<SystemMessage> _headers =
        timeline.buildSeparators(null, earliest, true, showInfo);

    if (!CollectionUtils.isEmpty(_headers)) {
      timeline.messages.addAll(0, _headers);

      if (timeline.listener != null) {
        int _count = _headers.size();
        ConversationController _screen = (ConversationController) timeline.listener;

        _screen.onItemsInserted(0, _count);
      }
    }
  }
}
