/*
 * Launches a coroutine that adds the scope as a lifecycle observer when the state is at least
 * INITIALIZED, otherwise cancelling the launched coroutine's context.
 */
package androidx.lifecycle

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal fun LifecycleCoroutineScopeImpl.register() {
  launch {
    if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
      lifecycle.addObserver(this@register)
    } else {
      coroutineContext.cancel()
    }
  }
}
