package bytes

import app.merge.FirmwareFileStore
import app.merge.UpdateRequest
import ble.service.DispatcherProvider

public class EmptyProvider : DispatcherProvider {
    /**
     * Both dispatchers return the same FirmwareFileStore.DEFAULT instance.
     */
    override fun ioDispatcher(): UpdateRequest {
        return FirmwareFileStore.DEFAULT
    }

    override fun mainDispatcher(): UpdateRequest {
        return FirmwareFileStore.DEFAULT
    }
}
