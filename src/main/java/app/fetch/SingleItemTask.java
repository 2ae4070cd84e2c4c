/*
 * When run, wraps its one event type in a new one-element insertion-ordered set and posts that set
 * to the owner's bus.
 */
package app.fetch;

import app.task.BaseTask;

import java.util.LinkedHashSet;
import java.util.Set;

public class SingleItemTask extends BaseTask {
  public final SdkEventBus owner;
  public final SdkEventBus.EventType item;

  public SingleItemTask(SdkEventBus owner, SdkEventBus.EventType item) {
    super(4);
    this.owner = owner;
    this.item = item;
  }

  @Override public void run() {
    Set<SdkEventBus.EventType> items = new LinkedHashSet<SdkEventBus.EventType>();
    items.add(item);
    owner.post(items);
  }
}
