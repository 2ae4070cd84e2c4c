/*
 * Finds a stored conversation by id and, when one matches, dispatches a sync task for it through
 * the screen's action dispatcher, carrying the FAQ list message, label and detail given at
 * construction.
 */
package app.chat;

import app.conversation.FaqListMessage;
import app.conversation.task.UserConversationManager;
import app.conversation.task.SyncMessageTask;
import app.conversation2.IssueConversation;
import app.task.BaseTask;

public class EntryOpenTask extends BaseTask {
  public final ConversationController  screen;
  public final String  label;
  public final String  detail;
  public final Long    conversationId;
  public final FaqListMessage conversation;

  public EntryOpenTask(ConversationController screen,
                Long conversationId,
                FaqListMessage    conversation,
                String        label,
                String        detail)
  {
    super(4);
    this.screen         = screen;
    this.conversationId = conversationId;
    this.conversation   = conversation;
    this.label          = label;
    this.detail         = detail;
  }

  @Override
  public void execute() {
    IssueConversation _convo  = null;

    // The first item whose readTimestamp equals conversationId wins; later items with the same
    // value are never looked at.
    for (IssueConversation _item : screen.conversationStore.all()) {
      if (_item.readTimestamp.equals(conversationId)) {
        _convo = _item;

        break;
      }
    }
    // Without a match no sync task is dispatched and the task ends silently.
    if (_convo == null) {
      return;
    }

    UserConversationManager dispatcher = screen.actionDispatcher;
    dispatcher.dispatch(new SyncMessageTask(dispatcher, conversation, _convo, label, detail));
  }
}
