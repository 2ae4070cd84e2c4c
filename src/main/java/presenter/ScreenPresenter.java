package presenter;

/**
 * A screen's presenter that holds resources until it is released; the task that finishes a
 * screen change (MultiTask's onFinished) releases the presenter it is handed.
 */
public interface ScreenPresenter {
    /** Lets go of what the presenter holds; it is not used afterwards. */
    void release();

    /** Told of the screen's state and events while the presenter runs. */
    interface Listener {
    }
}
