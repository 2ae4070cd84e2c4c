package app.util

import kotlin.coroutines.cancellation.CancellationException

/**
 * The sync loops log a failing entry and go on, but rethrow a cancellation so the coroutine stops.
 */
object CoroutineUtils {
    fun isCancellation(e: Throwable): Boolean = e is CancellationException
}
