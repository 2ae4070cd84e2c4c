/*
 * Two callbacks, onStart and onFinish, each receiving a state value of type S.
 */
package app.callbacks;

public interface LifecycleCallback<S> {
  void onStart(S state);

  void onFinish(S state);
}
