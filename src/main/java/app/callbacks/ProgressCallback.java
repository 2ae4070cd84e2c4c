package app.callbacks;

/**
 * A callback that receives a state object together with a progress value and a flag.
 *
 * @param <S> the type of the state that is passed with each invocation
 */
public interface ProgressCallback<S> {
  /**
   * Called with the caller's state object, a progress value and an error flag.
   */
  void onProgress(S state, float progress, boolean hasErrors);
}
