/*
 * Posts the owner's active user to its bus when run, then clears the owner's running flag even if
 * the post throws.
 */
package app.fetch;

import app.task.BaseTask;

public class ActiveUserTask extends BaseTask {
  public final SdkEventBus owner;

  public ActiveUserTask(SdkEventBus owner) {
    super(4);
    this.owner = owner;
  }

  @Override public void run() {
    try {
      owner.post(owner.activeUser);
    } finally {
      owner.running.compareAndSet(true, false);
    }
  }
}
