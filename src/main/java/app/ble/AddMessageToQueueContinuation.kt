/*
 * Parks a suspended call into BleConnector.enqueueMessage: on resumption it keeps the delivered
 * Result, sets the sign bit of resumeLabel and calls enqueueMessage again, passing itself as
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ble

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// ContinuationImpl is internal to the standard library, hence the suppressions above.
class AddMessageToQueueContinuation(private val connector: BleConnector, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var resumeLabel = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        resumeLabel = resumeLabel or Integer.MIN_VALUE
        return connector.enqueueMessage(null, null, this)
    }
}
