package app.image;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Deque that inserts offered items at the front, so the newest item is taken first.
 */
public class FrontInsertQueue<T> extends LinkedBlockingDeque<T> {

  public FrontInsertQueue() {
    super();
  }

  /**
   * ThreadPoolExecutor queues work through offer, so the most recently submitted task runs next.
   */
  @Override public boolean offer(T item) {
    return offerFirst(item);
  }

  @Override public T remove() {
    return removeFirst();
  }
}
