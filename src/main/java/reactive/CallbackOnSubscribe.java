package reactive;

/**
 * A list stream that keeps its subscriber: attach hands it the callback that later loads push
 * their lists (or errors) to.
 */
public interface CallbackOnSubscribe {
    void attach(ListCallback callback);
}
