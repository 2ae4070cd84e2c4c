/*
 * Supplies coroutine dispatchers through DispatcherProvider, with the kotlinx Dispatchers and
 * CoroutineDispatcher types imported under aliases.
 */
package bytes

import kotlinx.coroutines.Dispatchers as FirmwareFileStore
import kotlinx.coroutines.CoroutineDispatcher as UpdateRequest
import ble.service.DispatcherProvider

public class EmptyProvider : DispatcherProvider {
    /**
     * Both dispatchers return the same FirmwareFileStore.Default instance.
     */
    override fun ioDispatcher(): UpdateRequest {
        return FirmwareFileStore.Default
    }

    /**
     * Because Default is a background pool, work sent here does not run on the Android main
     * thread.
     */
    override fun mainDispatcher(): UpdateRequest {
        return FirmwareFileStore.Default
    }
}
