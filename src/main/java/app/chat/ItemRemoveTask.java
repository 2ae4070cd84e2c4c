/*
 * Passes each given conversation, in list order, to the screen's action dispatcher through add; an
 * empty list does nothing, and this code itself removes nothing.
 */
package app.chat;

import app.conversation.task.UserConversationManager;
import app.conversation2.IssueConversation;
import app.task.BaseTask;
import java.util.List;

public class ItemRemoveTask extends BaseTask
{
  public final ConversationController screen;
  public final List<IssueConversation>   items;

  public ItemRemoveTask(ConversationController screen, List<IssueConversation> items)
  {
    super(4);
    this.screen  = screen;
    this.items   = items;
  }

  @Override
  public void execute()
  {
    for (IssueConversation _c : items) {
      screen.actionDispatcher.add(_c);
    }
  }
}
