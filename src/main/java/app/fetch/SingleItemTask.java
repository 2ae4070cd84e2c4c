package app.fetch;

import app.task.BaseTask;

import java.util.LinkedHashSet;
import java.util.Set;

public class SingleItemTask extends BaseTask {
  public final SdkEventBus owner;
  public final SdkEventBus.Item item;

  public SingleItemTask(SdkEventBus owner, SdkEventBus.Item item) {
    super(4);
    this.owner = owner;
    this.item = item;
  }

  @Override public void run() {
    // post takes a set, so the single item is wrapped; a LinkedHashSet keeps insertion order.
    Set<SdkEventBus.Item> items = new LinkedHashSet<SdkEventBus.Item>();
    items.add(item);
    owner.post(items);
  }
}
