/*
 * Posts an age group picker task to the screen's task queue, then refreshes the screen only if its
 * progress view is set.
 */
package app.chat;

import app.task.BaseTask;

public class ScreenRefreshTask extends BaseTask {
  public final ConversationController screen;

  public ScreenRefreshTask(ConversationController screen0) {
    super(4);
    this.screen = screen0;
  }

  @Override public void execute()
  {
    screen.taskQueue.post(new AgeGroupPicker(screen));
    if (screen.progressView != null) {
      screen.refreshScreen();
    }
  }
}
