/*
 * Supplies the main and IO coroutine dispatchers as an injectable interface.
 */
package ble.service

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    fun mainDispatcher(): CoroutineDispatcher
    fun ioDispatcher(): CoroutineDispatcher
}
