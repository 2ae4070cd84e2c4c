package app.tasks;

public interface TaskCallbacks<T> {

  public interface OnResultListener<T> {
    /**
     * Receives the task itself, so the listener reads the outcome from it.
     */
    void onComplete(Task<T> task);
  }
}
