/*
 * Turns callback-based BLE operations into suspending calls. runAsyncAndWait registers a one-count
 * latch for an Operation, starts the task and waits. The callback side calls emitResult or
 * emitError, which store any value in results and count the latch down on the main dispatcher. The
 * waiter then takes the result out and rethrows it if it is an Exception.
 */
package ble.service

import app.errors.ErrorCode
import app.errors.ErrorException
import app.di.AppConfig
import latch.Latch
import latch.LatchProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SyncAsyncOperationService(
    val connectionManager: LatchProvider,
    val timeouts: AppConfig,
    val dispatchers: DispatcherProvider
) {

    // Map to hold pending latches keyed by operation
    var waiters: MutableMap<Operation, Latch> = ConcurrentHashMap()
    /**
     * Holds each operation's reported value or error until runAsyncAndWait removes it.
     */
    var results: MutableMap<Operation, Any> = ConcurrentHashMap()

    fun emitResult(operation: Operation, result: Any? = null) =
        CoroutineScope(dispatchers.mainDispatcher()).launch {
            // Callbacks for operations with no registered waiter, including ones already timed out
            // and removed, are dropped.
            if(waiters[operation] == null) return@launch
            // A null result is not stored, because ConcurrentHashMap rejects null values; the
            // waiter then receives null.
            if(result != null) results[operation] = result
            waiters[operation]?.countDown()
        }

    fun emitError(operation: Operation, error: Exception) =
        CoroutineScope(dispatchers.mainDispatcher()).launch {
            if(waiters[operation] == null) return@launch
            results[operation] = error
            waiters[operation]?.countDown()
        }

    // Run an async operation and wait for its callback, running the task once more if the first wait fails
    suspend fun <T> runAsyncAndWait(
        operation: Operation,
        timeout: Long,
        asyncTask: () -> Unit
    ): T {

        val latch = connectionManager.newLatch(1)
        waiters[operation] = latch

        asyncTask()

        // The task is retried once, so a call can wait up to twice the timeout; the second await
        // runs even when the first one succeeded.
        var countedDown = waiters[operation]?.await(timeout)

        // not counted down yet: run the task again
        if (countedDown != true) {
            asyncTask()
        }

        countedDown = waiters[operation]?.await(timeout)

        // When both waits fail, both map entries are cleared before throwing
        // DeviceNoLongerConnected.
        if (countedDown != true) {
            waiters.remove(operation)
            results.remove(operation)
            throw ErrorException(ErrorCode.DeviceNoLongerConnected)
        }

        waiters.remove(operation)
        val result = results.remove(operation)

        if(result is Exception){
            throw result
        }

        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    // Convenience for timeout wrapper
    suspend fun <T> runWithTimeout(opId: Operation, asyncTask: () -> Unit): T {
        return runAsyncAndWait(opId, timeouts.timeout, asyncTask)
    }
}
